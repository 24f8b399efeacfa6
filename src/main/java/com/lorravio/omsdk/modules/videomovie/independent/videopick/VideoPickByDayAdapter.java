/*
 * Turns day groups into one flat list of date header rows and video rows and binds them for a
 * RecyclerView. setData rebuilds that list, and every other method reads it by position.
 * getItemViewType maps itemType 0 to view type 1 (header) and itemType 1 to view type 2 (video);
 * the hosting grid also uses these types for spans and spacing. Tapping a thumbnail hands its
 * VideoModel to the hosting activity, and updateCheckState lets the caller set a video's checked
 * flag by path.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Day-grouped list of the "by day" tab (the flat "all" grid is VideoPickAdapter).
 * Flattens the day groups into one list of date header rows and video rows, in the order given to
 * setData.
 */
public class VideoPickByDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    /**
     * Rows in display order; every position passed to the adapter methods indexes into this list.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Copy of the groups last passed to setData.
     */
    List<VideoInDays> days = new ArrayList<>();
    com.lorravio.omsdk.modules.videomovie.independent.VideoModelCallback listener;

    private com.facebook.imagepipeline.common.ResizeOptions thumbSize;


    Context context;

    public VideoPickByDayAdapter(Context context) {
        this.context = context;
        // The context must be a VideoPickActivity; any other context throws ClassCastException
        // here.
        this.listener = (VideoPickActivity) context;
        // Thumbnails are decoded at 40 dp square, converted to pixels for the current display.
        thumbSize = new com.facebook.imagepipeline.common.ResizeOptions(DisplayUtil.dip2px(context, 40), DisplayUtil.dip2px(context, 40));
    }

    /**
     * 当选中的视频改变时更新选中状态
     *
     * @param video
     * @param checked
     */
    public void updateCheckState(VideoModel video, Boolean checked) {
        // Matches by original path and stops at the first hit, so only one row changes even if a
        // path appears twice. Header rows have no video and are skipped. If nothing matches,
        // nothing changes and no refresh happens.
        for (ListItem listItem : items) {
            if (listItem.video != null) {
                if (listItem.video.getOriginalPath().equals(video.getOriginalPath())) {
                    listItem.video.setChecked(checked);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void setData(List<VideoInDays> list) {
        days.clear();
        days.addAll(list);
        items.clear();
        VideoInDays lastDay = null;
        for (VideoInDays day : list) {
            // A header is added only when this group's formatted date differs from the previous
            // group's. Example: adjacent groups A (3 videos) and B (2 videos) with the same
            // formatted date give header(3), three video rows, then two video rows with no second
            // header, so that header's count covers only A.
            if (lastDay == null || !DateTimeUtils.dateToStr(new Date(lastDay.date)).equals(DateTimeUtils.dateToStr(new Date(day.date)))
                    ) {
                ListItem dateHaderItem = new ListItem();
                dateHaderItem.itemType = 0;
                // The header stores the group's size and list; only header rows have dayVideos
                // set.
                dateHaderItem.videoCount = day.videoList.size();
                dateHaderItem.date = day.date;
                dateHaderItem.dayVideos = day.videoList;
                items.add(dateHaderItem);
            }

            for (VideoModel video : day.videoList) {
                ListItem item = new ListItem();
                item.itemType = 1;
                item.video = video;
                item.date = day.date;
                item.videoCount = day.videoList.size();
                items.add(item);
            }

            lastDay = day;
        }

        // An empty list leaves no rows; the whole list is redrawn either way.
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 1 is a date header, shown with the header layout in a PhotoViewHolder; every
        // other type is a video cell.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_photo_picker_by_time, parent, false);
            holder = new PhotoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_picker_by_time, parent, false);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ListItem item = items.get(position);


        /**
         * {若为视频类型}
         */
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.thumbView.setPadding(0, 0, 0, 0);
            // The tag holds the path last loaded into this view, so a recycled holder already
            // showing the same video skips reloading. The tag is set right after for the next
            // bind.
            if (viewHolder.thumbView.getTag() == null || !viewHolder.thumbView.getTag().equals(item.video.getOriginalPath())) {
                FrescoLoader.loadImage(context, "file://" + item.video.getOriginalPath(), viewHolder.thumbView, thumbSize, null);
            }

            viewHolder.thumbView.setTag(item.video.getOriginalPath());

            viewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reports the video of the item captured when this row was bound.
                    if (listener != null) {
                        listener.onModelReady(item.video);
                    }
                }
            });

            viewHolder.durationText.setText(formatDuration(item.video.getDuration()));

            if (item.video.isChecked()) {
                viewHolder.checkView.setBackgroundResource(R.mipmap.om_check);
            } else {
                viewHolder.checkView.setBackgroundResource(R.mipmap.om_check_null);
            }

            viewHolder.checkView.setVisibility(View.GONE);

        } else {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // The header shows the group date as formatted by DateTimeUtils and the count stored
            // by setData.
            viewHolder.timeText.setText(DateTimeUtils.dateToStr(new Date(item.date)));
            viewHolder.countText.setText(item.videoCount + "");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 加载图标成功后
     */
    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Formats milliseconds as minutes:seconds, each padded to two digits, with seconds truncated.
     * Example: 125500 gives 2 minutes and 5500 ms left over, hence "02:05". Minutes are not
     * wrapped into hours, so 6000000 gives "100:00".
     */
    public static String formatDuration(long duration) {
        long miniseconds = duration % 60000;
        long minute = duration / 60000;
        long second = miniseconds / 1000;
        String minuteStr = "" + minute;
        String secondStr = "" + second;
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }

        if (second < 10) {
            secondStr = "0" + secondStr;
        }

        return minuteStr + ":" + secondStr;
    }

    /**
     * UI 对象
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView thumbView;
        TextView durationText;
        ImageView checkView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item);
            durationText = (TextView) itemView.findViewById(R.id.tv_time);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * 时间字段的 ViewHolder
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView countText;
        CheckBox checkBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_pick_photo);
            // The header layout's checkbox is always hidden in this list.
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * 数据对象
     */
    class ListItem {
        int itemType = 0;//0为日期，1为视频
        VideoModel video;
        long date;
        int videoCount;

        List<VideoModel> dayVideos;
    }
}
