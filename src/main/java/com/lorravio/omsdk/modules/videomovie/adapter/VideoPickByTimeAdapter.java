/*
 * Turns a list of day groups of videos into one flat RecyclerView list, where a date header
 * precedes each run of videos whose dates format to the same string, and lets the user tick videos
 * up to the hosting VideoPickActivity's limit. setDays builds the flat rows, getItemViewType and
 * onCreateViewHolder map header and video rows to their layouts, and onBindViewHolder fills them
 * and handles taps. Checked state lives on the VideoModel objects themselves. A tap toggles it and
 * reports the change to the activity through OnVideoSelectListener, and setVideoChecked lets the
 * activity push a change back in. The context given to the constructor must be a
 * VideoPickActivity, because both the listener field and the tap handler cast it to that type.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickActivity;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoPickByTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    /**
     * Flat rows shown by the list: headers with itemType 0 and videos with itemType 1. Every
     * setDays call rebuilds them from scratch.
     */
    private List<VideoPickItem> items = new ArrayList<>();
    List<VideoInDays> days = new ArrayList<>();
    private OnVideoSelectListener listener;
    Context context ;

    public VideoPickByTimeAdapter(Context context){
        this.context = context;
        // The context doubles as the selection listener, so it must be a VideoPickActivity or this
        // cast throws ClassCastException.
        listener = (VideoPickActivity)context;
    }

    /**
     * 设置选中状态
     * @param selectedVideo
     * @param isSelect
     */
    public void setVideoChecked(VideoModel selectedVideo , Boolean isSelect){


        // Matches by original path rather than by object identity, so a VideoModel taken from
        // another list still finds its row. Header rows have no video and are skipped, and only
        // the first matching row is changed.
        for(VideoPickItem item : items){
            if(item.video!=null){

                if(item.video.getOriginalPath().equals(selectedVideo.getOriginalPath())){

                    item.video.setChecked(isSelect);
                    notifyDataSetChanged();

                    break;
                }
            }
        }

    }

    public void setDays(List<VideoInDays> daysList) {

        days.clear();
        days.addAll(daysList);

        items.clear();

        // A header is added only when this group's formatted date differs from the previous
        // group's. Two consecutive groups whose dates format to the same string therefore share
        // one header, and that header keeps the first group's video count.
        VideoInDays lastDay = null;
        for (VideoInDays item : daysList) {

            if (lastDay == null || !DateTimeUtils.dateToStr(new Date(lastDay.date)).equals(
                    DateTimeUtils.dateToStr(new Date(item.date)))) {

                // item type 0: date header
                VideoPickItem pickItem = new VideoPickItem();
                pickItem.itemType = 0;
                pickItem.videoCount = item.videoList.size();
                pickItem.date = item.date;
                pickItem.videoList = item.videoList;
                items.add(pickItem);
            }

            // Every video becomes its own row and carries its group's date and size.
            for (VideoModel video : item.videoList) {

                // item type 1: video
                VideoPickItem pickItem = new VideoPickItem();
                pickItem.itemType = 1;
                pickItem.video = video;
                pickItem.date = item.date;
                pickItem.videoCount = item.videoList.size();
                items.add(pickItem);


            }

            lastDay = item;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Header rows map to view type 1 and every other row maps to 2, the same values
        // onCreateViewHolder tests.
        VideoPickItem item = items.get(position);

        // view type 1: date header, 2: video
        if ((item.itemType == 0)) {
            return 1;
        }

        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.om_item_photo_picker_by_time, parent, false);
            holder = new DateHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.om_item_video_picker_by_time, parent, false);
            holder = new VideoViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final VideoPickItem item = items.get(position);

        if (holder instanceof VideoViewHolder) {

            final VideoViewHolder viewHolder = (VideoViewHolder) holder;

            viewHolder.imageView.setPadding(0, 0, 0, 0);

            // The tag remembers which path the Drawee view last loaded. Rebinding a recycled
            // holder with the same video therefore skips a second load request.
            String viewTag = (String) viewHolder.imageView.getTag();
            if(viewTag == null || !viewTag.equals(item.video.getOriginalPath())){
                FrescoLoader.loadImage("file://"+item.video.getOriginalPath(), viewHolder.imageView, null);
            }

            viewHolder.imageView.setTag(item.video.getOriginalPath());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Before toggling, checks whether this video's path is already in the
                    // activity's selection. Once the selection has reached maxPickCount, only
                    // already-selected videos react, which unselects them; any other video gets a
                    // toast instead.
                    VideoPickActivity vActivity = (VideoPickActivity) context;
                    List<VideoModel> seletedList = vActivity.getSelectedVideos();

                    boolean hasSelect = false;

                    for(VideoModel m : seletedList){
                        if(m.getOriginalPath().equals(item.video.getOriginalPath())){

                            hasSelect = true;

                            break;
                        }
                    }

                    if(seletedList.size()>=vActivity.maxPickCount && !hasSelect){

                        Toast.makeText(context, "最多可选择5个视频", Toast.LENGTH_SHORT).show();

                    }else{


                        // Toggling happens only when a listener exists. Then the model's checked
                        // flag flips, the activity is told, and the whole list rebinds so the
                        // check icon follows the flag.
                        if (listener != null) {

                            if(item.video.isChecked()){

                                item.video.setChecked(false);
                                listener.onVideoUnselected(item.video);

                            }else{

                                item.video.setChecked(true);
                                listener.onVideoSelected(item.video);

                            }
                            //进行更新
                            notifyDataSetChanged();

                        }

                }

            }
        });
            //设置时间
            viewHolder.durationView.setText(formatDuration(item.video.getDuration() /* milliseconds */));

            //设置选中状态
            if(item.video.isChecked()){

                viewHolder.checkView.setBackgroundResource(R.mipmap.om_check);

            }else{

                viewHolder.checkView.setBackgroundResource(R.mipmap.om_check_null);

            }

            viewHolder.checkView.setVisibility(View.VISIBLE);

        }else{

            DateHeaderViewHolder viewHolder = (DateHeaderViewHolder) holder;

            // The header shows the formatted group date and the video count stored when the header
            // row was built.
            viewHolder.timeView.setText(DateTimeUtils.dateToStr(new Date(item.date)));
            viewHolder.countView.setText("" + item.videoCount);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds with no hours field. For example,
     * 125000 ms gives m 2 and s 5, so "02:05", while 3723000 ms gives "62:03".
     */
    public static String formatDuration(final long durationMs) {
        long m = durationMs / 60000;
        long s = durationMs % 60000 / 1000;

        String tempMinute = "" + m;
        String tempSecond = "" + s;

        return (m < 10 ? "0" + m : tempMinute) + ":" + (s < 10 ? "0" + s : tempSecond);
    }

    /**
     * One flat row. For headers, video is null and videoList is set; video rows carry their own
     * model.
     */
    class VideoPickItem {

        int videoCount;
        long date;
        VideoModel video;
        List<VideoModel> videoList;
        int itemType  = 0;

    }

    class DateHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView countView;
        CheckBox checkBox;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_pick_photo);

            // The header layout's checkbox is hidden, so a header shows only its date and count.
            checkBox.setVisibility(View.GONE);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        TextView durationView;
        ImageView checkView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item);
            durationView = (TextView) itemView.findViewById(R.id.tv_time);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * Callbacks the picking screen implements to learn which video was ticked or unticked.
     */
    public interface OnVideoSelectListener {

        public void onVideoUnselected(VideoModel video);

        public void onVideoSelected(VideoModel video);
    }

}
