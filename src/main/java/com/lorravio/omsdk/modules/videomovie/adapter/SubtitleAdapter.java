/*
 * Lists subtitle drafts, showing each row's text and style name and highlighting the row at
 * selectedIndex with its edit and delete buttons. A tap never changes the selection here: it calls
 * onSubtitleEdit for the selected row or onSubtitleSelected for another, and the highlight moves
 * only through setSelectedIndex. Deleting asks for confirmation in a TipsDialog; removeSubtitle
 * then clears the selection to -1, and the dialog reports onSubtitlesChanged. setSubtitles copies
 * the given items into a list the adapter owns.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class SubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {
    private List<VideoSubtitleDraftModel> subtitles = new ArrayList<>();
    /**
     * Starts at 1, so the second row is highlighted before any setSelectedIndex call; -1, set
     * after a removal, highlights nothing.
     */
    private int selectedIndex = 1;
    private Context context;

    public SubtitleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies elements into the adapter's own list, so later edits to the argument are not seen. A
     * null argument makes addAll throw NullPointerException after the old items were already
     * cleared.
     */
    public void setSubtitles(List<VideoSubtitleDraftModel> subtitles) {
        this.subtitles.clear();
        this.subtitles.addAll(subtitles);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changes made through it are not followed by any notify call.
     */
    public List<VideoSubtitleDraftModel> getSubtitles() {
        return this.subtitles;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_subtitle, parent, false);
        return new SubtitleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoSubtitleDraftModel subtitle = subtitles.get(position);
        SubtitleHolder holderCast = (SubtitleHolder) holder;
        // Both branches set every property so a recycled row never keeps the previous row's
        // highlight.
        if (position == selectedIndex) {
            holderCast.backgroundView.setAlpha(0.3f);
            holderCast.textView.setTextColor(Color.parseColor("#000000"));
            holderCast.deleteButton.setVisibility(View.VISIBLE);
            holderCast.styleText.setTextColor(Color.parseColor("#55be50"));
            holderCast.borderBody.setVisibility(View.VISIBLE);
            holderCast.editButton.setVisibility(View.VISIBLE);

        } else {
            holderCast.backgroundView.setAlpha(0.2f);
            holderCast.textView.setTextColor(Color.parseColor("#ffffff"));
            holderCast.deleteButton.setVisibility(View.INVISIBLE);
            holderCast.styleText.setTextColor(Color.parseColor("#999999"));
            holderCast.borderBody.setVisibility(View.INVISIBLE);
            holderCast.editButton.setVisibility(View.INVISIBLE);
        }
        holderCast.textView.setText(subtitle.text);

        // An empty string clears the style label that a recycled row may still show.
        if (subtitle.subtitleStyle != null) {
            holderCast.styleText.setText(subtitle.subtitleStyle.getName());
        } else {
            holderCast.styleText.setText("");
        }

        // Without a listener, a tap does nothing. After onSubtitleSelected, the caller decides
        // whether to call setSelectedIndex.
        holderCast.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (position == selectedIndex) {
                        listener.onSubtitleEdit(position, subtitles.get(position));
                    } else {
                        listener.onSubtitleSelected(position);
                    }
                }
            }
        });

        holderCast.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipsDialog(context, "温馨提示", "确定删除该字幕吗？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        // removeSubtitle has already reset selectedIndex to -1 when the listener
                        // receives the removed index and the shortened list.
                        removeSubtitle(position);
                        if (listener != null) {
                            listener.onSubtitlesChanged(position,subtitles);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public VideoSubtitleDraftModel getSelectedSubtitle() {
        if (selectedIndex >= 0 && selectedIndex < subtitles.size()) {
            return subtitles.get(selectedIndex);
        } else {
            return null;
        }
    }

    /**
     * Resets the selection to -1 rather than shifting it, so no row is highlighted after a
     * removal. It does not call the listener; only the delete dialog does.
     */
    public void removeSubtitle(int position) {
        this.subtitles.remove(position);
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * No bounds check: an index outside the list throws IndexOutOfBoundsException.
     */
    public VideoSubtitleDraftModel getSubtitle(int index) {
        return subtitles.get(index);
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    /**
     * Empty loader callbacks; this adapter starts no image load.
     */
    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    SubtitleListener listener;
    public void setListener(SubtitleListener listener) {
        this.listener  = listener;
    }

    public interface SubtitleListener{
        public void onSubtitleSelected(int selectedIndex);
        public void onSubtitlesChanged(int removedIndex,List<VideoSubtitleDraftModel> allSubtitles);

        public void onSubtitleEdit(int editIndex, VideoSubtitleDraftModel selected);
    }

    class SubtitleHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView backgroundView;
        TextView textView;
        ImageView deleteButton;
        View borderBody;
        TextView styleText;
        ImageView editButton;

        /**
         * Sets a solid ColorDrawable placeholder on the background view once per inflated row.
         */
        public SubtitleHolder(View itemView) {
            super(itemView);
            borderBody = itemView.findViewById(R.id.border_body);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_del);
            backgroundView = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            textView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            styleText = (TextView) itemView.findViewById(R.id.tv_style);
            editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
            backgroundView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#ffffff")));
        }
    }
}
