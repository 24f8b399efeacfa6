/*
 * Shows photos grouped under date headers. Each header has a photo count and a checkbox that
 * toggles its whole group through a PhotoPickView. setDays flattens the days into one list of
 * header and photo items. refreshCheckedState then copies selection membership onto each Photo's
 * checked flag and redraws, so setSelectionListener must be called first. An item's type decides
 * both its view type and the holder that binds it. Photo rows behave as in a flat grid: a tap
 * toggles the photo and redraws its icon, and single-choice mode resets remembered icons before
 * the toggle.
 */
package com.lorravio.omsdk.modules.photopick.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotosInDays;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按日期分组展示全部图片
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener{
    /**
     * Rows in display order, with each header item followed by its photos.
     */
    private List<TimelineItem> items = new ArrayList<>();

    Context context;
    private PhotoPickView selectionListener;

    /**
     * Set through setGroupedByDay; setDays adds headers either way.
     */
    private boolean groupedByDay = true;

    private boolean singleChoice = false;

    /**
     * Decode size for thumbnails, 40dp square in pixels, so Fresco decodes small bitmaps.
     */
    private ResizeOptions thumbSize;

    public TimelineAdapter(Context context) {
        this.context = context;
        this.thumbSize =new ResizeOptions(DisplayUtil.dip2px(context, 40), DisplayUtil.dip2px(context, 40));
    }
    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setSelectionListener(PhotoPickView selectionListener) {
        this.selectionListener = selectionListener;
    }
    public void setGroupedByDay(boolean groupedByDay) {
        this.groupedByDay = groupedByDay;
    }
    /**
     * Copy of the list last passed to setDays.
     */
    List<PhotosInDays> days = new ArrayList<>();
    public void setDays(List<PhotosInDays> days) {
        this.days.clear();
        this.days.addAll(days);
        this.items.clear();
        PhotosInDays lastDay = null;
        for (PhotosInDays day : days) {
            // A header is added only when this day's formatted date differs from the previous
            // day's, so consecutive days that format the same share the first day's header. For
            // example, D1 (3 photos) and D2 (2 photos) with equal date strings give one header
            // with count 3, then 5 photo rows. That header's count and photoList cover D1 only.
            if (lastDay == null || !DateTimeUtils.dateToStr(new Date(lastDay.date)).equals(DateTimeUtils.dateToStr(new Date(day.date)))) {
                TimelineItem titleItem = new TimelineItem();
                titleItem.type = 0;
                titleItem.count = day.photoList.size();
                titleItem.date = day.date;
                // The header shares the day's list rather than copying it, so toggleAll receives
                // these same Photo objects.
                titleItem.photoList = day.photoList;
                this.items.add(titleItem);
            }
            for (Photo photo : day.photoList) {
                TimelineItem photoItem = new TimelineItem();
                photoItem.type = 1;
                photoItem.photo = photo;
                photoItem.date = day.date;
                // Photo items carry the day's size too, though only headers display a count.
                photoItem.count = day.photoList.size();
                this.items.add(photoItem);
            }
            lastDay = day;
        }
        refreshCheckedState();
    }

    /**
     * Skips headers, which hold no photo. selectionListener must already be set.
     */
    public void refreshCheckedState() {
        for (TimelineItem item : this.items) {
            if (item.type != 0) {
                if (selectionListener.containsPhoto(item.photo)) {
                    item.photo.setChecked(true);
                } else {
                    item.photo.setChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Item type 0 (header) maps to view type 1, and type 1 (photo) maps to view type 2,
        // matching the branch in onCreateViewHolder.
        if (this.items.get(position).type == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_photo_picker_by_time, parent, false);
            holder = new TimelineHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_photo_picker_all, parent, false);
            holder = new TimelinePhotoViewHolder(view);
        }
        return holder;
    }

    /**
     * Maps each path to the check icon of a photo row seen as selected, for clearSelection in
     * single-choice mode. Header checkboxes are never put here.
     */
    private Map<String, ImageView> selectedViews = new HashMap<>();

    private void clearSelection() {
        for (String path : selectedViews.keySet()) {
            selectedViews.get(path).setBackgroundResource(R.mipmap.om_check_null);
        }
        selectedViews.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final TimelineItem item = this.items.get(i);
        if(holder instanceof TimelinePhotoViewHolder){
            final TimelinePhotoViewHolder photoHolder = (TimelinePhotoViewHolder) holder;
            photoHolder.thumbnail.setPadding(0, 0, 0, 0);
            String path = (String) photoHolder.thumbnail.getTag();
            // The tag holds the path last loaded into this recycled view. A case-sensitive match
            // skips the reload.
            if (path == null || !path.equals(item.photo.getPath())) {
                FrescoLoader.loadImage(context, "file:///"+item.photo.getPath(), photoHolder.thumbnail, thumbSize, null);
            }
            photoHolder.thumbnail.setTag(item.photo.getPath());

            photoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(singleChoice){
                        clearSelection();
                    }
                    selectionListener.togglePhoto(item.photo);
                    if(item.photo.isChecked()){
                        photoHolder.checkBox.setBackgroundResource(R.mipmap.om_check);
                    }else{
                        photoHolder.checkBox.setBackgroundResource(R.mipmap.om_check_null);
                    }
                    selectedViews.put(item.photo.getPath(), photoHolder.checkBox);
                }
            });
            // The icon follows the checked flag set by refreshCheckedState, and checked rows are
            // remembered for single-choice clearing.
            if(item.photo.isChecked()){
                selectedViews.put(item.photo.getPath(), photoHolder.checkBox);
                photoHolder.checkBox.setBackgroundResource(R.mipmap.om_check);
            }else{
                photoHolder.checkBox.setBackgroundResource(R.mipmap.om_check_null);
            }
            photoHolder.checkBox.setVisibility(View.VISIBLE);

        }else{
            // Every holder other than a photo holder is a header, since onCreateViewHolder creates
            // only these two kinds.
            TimelineHeaderViewHolder headerViewHolder = (TimelineHeaderViewHolder) holder;
            // Uses the same formatting that setDays uses for grouping, so the header text and the
            // grouping agree.
            headerViewHolder.dateView.setText(DateTimeUtils.dateToStr(new Date(item.date)));
            headerViewHolder.countView.setText(item.count+"");
            // The header checkbox's own checked state is neither read nor set here; only its click
            // is used.
            headerViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands this header's photoList to selectionListener.toggleAll and rebinds
                    // every row. Photo checked flags are recomputed only by refreshCheckedState.
                    selectionListener.toggleAll(item.photoList);
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    class TimelinePhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        ImageView checkBox;
        public TimelinePhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail =  itemView.findViewById(R.id.sdv_item);
            checkBox =  itemView.findViewById(R.id.iv_check);
            thumbnail.setBackground(context.getResources().getDrawable(R.mipmap.om_null_thumbnail));

        }
    }

    class TimelineHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView countView;
        CheckBox checkBox;
        public TimelineHeaderViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_time);
            countView = itemView.findViewById(R.id.tv_count);
            checkBox = itemView.findViewById(R.id.cb_pick_photo);
        }
    }

    class TimelineItem {
        int type = 0; //type 0 date, type 1 photo
        int count = 0;
        long date;
        /**
         * Null for header items.
         */
        Photo photo;
        /**
         * Set only on header items; photo items leave it null.
         */
        List<Photo> photoList;
    }
}
