/*
 * Lists the photos already picked as thumbnails numbered by position, each with a delete button.
 * Each entry pairs a Photo with a repeat count. addPhotos appends entries with a count of 1, and
 * getPhotos expands them back into a flat list. A delete lowers the count or drops the entry, then
 * asks the PhotoPickView to refresh the pickers, so setSelectionListener must run before any
 * delete tap. All binding happens in the payload overload of onBindViewHolder.
 */
package com.lorravio.omsdk.modules.photopick.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

public class PickedPhotosAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {
    List<PickedEntry> entries = new ArrayList<>();
    Context context;
    private PhotoPickView selectionListener;


    public void setSelectionListener(PhotoPickView selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Appends one entry per photo even if the same Photo is already present, so duplicates become
     * separate rows rather than higher counts.
     */
    public void addPhotos(List<Photo> photos) {
        for (Photo photo : photos) {
            PickedEntry entry = new PickedEntry();
            entry.photo = photo;
            entry.count = 1;
            entries.add(entry);
        }
        notifyDataSetChanged();
    }

    /**
     * Repeats each photo count times in entry order. For example, entries (A,2) and (B,1) give A,
     * A, B.
     */
    public List<Photo> getPhotos() {
        List<Photo> photos = new ArrayList<>();
        for (PickedEntry entry : entries) {
            for (int i = 0; i < entry.count; i++) {
                photos.add(entry.photo);
            }
        }
        return photos;
    }

    /**
     * Only empties the entries; the rows on screen change once the RecyclerView is next notified.
     */
    public void clear() {
        this.entries.clear();
    }

    public PickedPhotosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if(holder instanceof PickedPhotoViewHolder){
            PickedPhotoViewHolder viewHolder = (PickedPhotoViewHolder) holder;
            PickedEntry entry = this.entries.get(position);
            // A photo whose path is null or empty is loaded from its path in the project instead.
            if(entry.photo.getPath()==null || entry.photo.getPath().equals("")){
                FrescoLoader.loadImage(context, "file:///" + entry.photo.getPathInProject(), viewHolder.thumbnail, null);
            }else{
                FrescoLoader.loadImage(context, "file:///" + entry.photo.getPath(), viewHolder.thumbnail, null);
            }
            viewHolder.countView.setVisibility(View.VISIBLE);
            // Shows the row's 1-based position, not the entry's count.
            viewHolder.countView.setText((position+1)+"");

            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickedEntry entry = PickedPhotosAdapter.this.entries.get(position);
                    // Delete decrements a repeated entry and removes the entry only at count 1.
                    // selectionListener.refreshPickers then runs before a full refresh.
                    if (entry.count > 1) {
                        entry.count--;
                    } else {
                        PickedPhotosAdapter.this.entries.remove(position);
                    }
                    selectionListener.refreshPickers();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_photo_picker_by_time_1, parent, false);
        return new PickedPhotoViewHolder(view);
    }

    /**
     * Left empty because the payload overload above replaces the default behavior that would
     * delegate here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

    }

    @Override
    public int getItemCount() {
        return this.entries.size();
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    class PickedPhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        ImageView deleteButton;
        TextView countView;
        public PickedPhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail =  itemView.findViewById(R.id.sdv_item);
            deleteButton =  itemView.findViewById(R.id.iv_del);
            countView =  itemView.findViewById(R.id.tv_count);

            // Forces the thumbnail to a 70dp square whatever size the layout gives it. The view
            // must already have layout params.
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(context, 70);
            layoutParams.width = DisplayUtil.dip2px(context, 70);
            thumbnail.setLayoutParams(layoutParams);
        }
    }
    class PickedEntry {
        Photo photo;
        /**
         * Number of times the photo is in the pick. addPhotos sets it to 1, and a delete removes
         * the entry instead of lowering it below 1.
         */
        int count = 0;
    }
}
