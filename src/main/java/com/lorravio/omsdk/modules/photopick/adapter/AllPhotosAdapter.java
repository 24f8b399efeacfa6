/*
 * Shows a flat grid of photo thumbnails, each with a check icon, and lets the user pick photos
 * through a PhotoPickView. setPhotos or setPhotosByDay replaces the list. refreshCheckedState then
 * copies membership from the PhotoPickView onto each Photo's checked flag and redraws, so
 * setSelectionListener must be called before either setter. A tap hands the photo to togglePhoto
 * and then redraws that row's icon from the flag. In single-choice mode, selectedViews lets a tap
 * first reset every remembered icon.
 */
package com.lorravio.omsdk.modules.photopick.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotosInDays;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {
    private List<Photo> photos = new ArrayList<>();
    private Context context;
    private PhotoPickView selectionListener;
    /**
     * When true, each tap first resets the icons of remembered selections through clearSelection
     * before toggling.
     */
    private boolean singleChoice = false;
    /**
     * Decode size for thumbnails, 40dp square converted to pixels, so Fresco decodes small bitmaps
     * instead of full-size photos.
     */
    private ResizeOptions thumbSize;

    public AllPhotosAdapter(Context context) {
        this.context = context;
        this.thumbSize =new ResizeOptions(DisplayUtil.dip2px(context, 40), DisplayUtil.dip2px(context, 40));
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    /**
     * Flattens the day groups in their given order into one list and drops the day boundaries. For
     * example, days holding 3 and 2 photos give 5 rows.
     */
    public void setPhotosByDay(List<PhotosInDays> photoList) {
        this.photos.clear();
        for (PhotosInDays photos : photoList) {
            this.photos.addAll(photos.photoList);
        }
        refreshCheckedState();
    }

    public void setPhotos(List<Photo> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        refreshCheckedState();
    }

    /**
     * Sets each Photo's checked flag from selectionListener.containsPhoto and rebinds all rows, so
     * selectionListener must be non-null here. The flag is written onto the Photo objects
     * themselves, so anything else holding them sees it too.
     */
    public void refreshCheckedState() {
        for (Photo photo : this.photos) {
            if (selectionListener.containsPhoto(photo)) {
                photo.setChecked(true);
            } else {
                photo.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(PhotoPickView selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row kind exists, so this constant keeps every holder in a single pool.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_photo_picker_all, parent, false);
        holder = new AllPhotoViewHolder(view);
        return holder;
    }
    /**
     * Maps each path to the check icon of a row seen as selected. It is filled on bind and on tap,
     * and only clearSelection reads it. A path keeps only the last view put for it.
     */
    private Map<String, ImageView> selectedViews = new HashMap<>();

    /**
     * Resets every remembered icon to unchecked and forgets them. Only the icons change; Photo
     * flags and the listener's selection are left as they are.
     */
    private void clearSelection() {
        for (String path : selectedViews.keySet()) {
            selectedViews.get(path).setBackgroundResource(R.mipmap.om_check_null);
        }
        selectedViews.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final Photo photo = photos.get(i);
        if(holder instanceof AllPhotoViewHolder){
            final AllPhotoViewHolder viewHolder = (AllPhotoViewHolder) holder;
            viewHolder.thumbnail.setPadding(0, 0, 0, 0);
            // The tag holds the path last loaded into this recycled view. When it matches the
            // photo's path, ignoring case, the image is not reloaded.
            String path = (String) viewHolder.thumbnail.getTag();
            if (path == null || !path.equalsIgnoreCase(photo.getPath())) {
                FrescoLoader.loadImage(context, "file:///"+photo.getPath(), viewHolder.thumbnail, thumbSize, null);
            }
            viewHolder.thumbnail.setTag(photo.getPath());

            // A new listener is set on every bind so that it captures this row's photo and holder.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(singleChoice){
                        clearSelection();
                    }
                    // The icon follows whatever checked state the photo has once togglePhoto returns.
                    selectionListener.togglePhoto(photo);
                    if(photo.isChecked()){
                        viewHolder.checkBox.setBackgroundResource(R.mipmap.om_check);
                    }else{
                        viewHolder.checkBox.setBackgroundResource(R.mipmap.om_check_null);
                    }
                    selectedViews.put(photo.getPath(), viewHolder.checkBox);
                }
            });
            // The icon follows the flag set by refreshCheckedState, and checked rows are
            // remembered so single-choice taps can clear them.
            if(photo.isChecked()){
                selectedViews.put(photo.getPath(), viewHolder.checkBox);
                viewHolder.checkBox.setBackgroundResource(R.mipmap.om_check);
            }else{
                viewHolder.checkBox.setBackgroundResource(R.mipmap.om_check_null);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    class AllPhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        ImageView checkBox;
        public AllPhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail =  itemView.findViewById(R.id.sdv_item);
            checkBox =  itemView.findViewById(R.id.iv_check);
            // Placeholder drawn behind the image until Fresco shows the thumbnail.
            thumbnail.setBackground(context.getResources().getDrawable(R.mipmap.om_null_thumbnail));

        }
    }
}
