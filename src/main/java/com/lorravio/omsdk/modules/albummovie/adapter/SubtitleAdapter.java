/*
 * Lists photos, each with an editable subtitle field. Edits typed into a row are trimmed and
 * written back into that row's Photo, a counter of characters left out of 20 is refreshed, and the
 * hosting activity is told whether any photo now has a subtitle. Each view holder owns one
 * TextWatcher, added when the holder is created, and binding changes which Photo the holder points
 * at, so the watcher writes to the photo currently bound. The context passed in must be an
 * AlbumSubtitleActivity, because updateSubtitleState casts it.
 */
package com.lorravio.omsdk.modules.albummovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.albummovie.activity.AlbumSubtitleActivity;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Photo> photos = new ArrayList<>();
    private Context context;

    public SubtitleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list and rebinds every row; a null argument makes
     * addAll throw.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, whose Photo objects carry the subtitles edited in the
     * rows.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_album_subtitle, parent, false);
        return new SubtitleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubtitleViewHolder) {
            final Photo photo = photos.get(position);
            final SubtitleViewHolder subtitleHolder = (SubtitleViewHolder) holder;
            // This must come before the setText calls below: setText fires the watcher, which
            // writes into holder.photo, so assigning first sends that write to this photo and not
            // to the one previously bound to the recycled holder.
            subtitleHolder.photo = photo;
            FrescoLoader.loadImage(context, "file:///" + photo.getPathInProject(),
                    subtitleHolder.image, null);
            if (!StringUtils.isEmpty(photo.getSubtitle())) {
                subtitleHolder.subtitleInput.setText(photo.getSubtitle());
            } else {
                // Clearing is needed because a recycled EditText can still hold the previous
                // photo's text; the watcher then stores an empty subtitle for this photo.
                subtitleHolder.subtitleInput.setText("");
            }

            subtitleHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing also goes through the watcher, so the photo's subtitle becomes
                    // empty and the done-button state is recomputed.
                    subtitleHolder.subtitleInput.setText("");
                }
            });
        }
    }

    /**
     * Stops at the first photo with a non-empty subtitle; an empty list reports false, and the
     * result is passed to the activity's done button.
     */
    public void updateSubtitleState() {
        boolean haveSubtitle = false;
        int photoCounts = photos.size();
        for (int i = 0; i < photoCounts; i++) {
            if (!StringUtils.isEmpty(photos.get(i).getSubtitle())) {
                haveSubtitle = true;
                break;
            }
        }

        ((AlbumSubtitleActivity) context).setupDoneButton(haveSubtitle);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class SubtitleViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public EditText subtitleInput;
        public ImageView clearButton;
        public TextView remindText;
        public Photo photo;

        public SubtitleViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            subtitleInput = (EditText) view.findViewById(R.id.et_subtitle);
            clearButton = (ImageView) view.findViewById(R.id.iv_clear);
            remindText = (TextView) view.findViewById(R.id.tv_remind);
            // The watcher is added once per holder, so rebinding a recycled holder does not stack
            // further watchers.
            subtitleInput.addTextChangedListener(new SubtitleTextWatcher(this));
        }
    }

    public class SubtitleTextWatcher implements TextWatcher {
        SubtitleViewHolder holder;

        public SubtitleTextWatcher(SubtitleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed text is both counted and stored, so leading and trailing spaces never
            // reach the subtitle.
            String text = holder.subtitleInput.getText().toString().trim();
            // characters left out of 20
            int count = 20 - text.length();
            if (count == 0) {
                holder.remindText.setTextColor(Color.parseColor("#ab191b"));
            } else {
                holder.remindText.setTextColor(Color.parseColor("#999999"));
            }
            holder.remindText.setText(count + "");
            holder.photo.setSubtitle(text);
            // Runs after every edit, so the done button follows whether any photo has a subtitle.
            updateSubtitleState();
        }
    }
}
