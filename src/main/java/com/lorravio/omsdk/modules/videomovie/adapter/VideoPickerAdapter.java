/*
 * Shows the videos picked so far as numbered thumbnails with a duration and a delete button. All
 * binding is done in the payload overload of onBindViewHolder, which RecyclerView calls. A delete
 * tap removes the row and reports a new VideoModel holding only the path to
 * OnVideoRemovedListener; removeVideo removes by path match without calling the listener. Every
 * add or removal here calls notifyDataSetChanged, so the displayed counts are recomputed from list
 * order.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    List<VideoModel> videos = new ArrayList<>();
    Context context;
    private OnVideoRemovedListener listener;

    /**
     * Appends without checking for paths already in the list; a null argument throws from addAll.
     */
    public void addVideos(List<VideoModel> videos) {
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    /**
     * Finds the first entry with an equal original path; if none matches, index ends at
     * videos.size() and only a refresh happens. For example, with three videos and no match, index
     * is 3 and nothing is removed.
     */
    public synchronized void removeVideo(VideoModel videoModel) {
        int index = 0;
        for (VideoModel model : videos) {
            if (model.getOriginalPath().equals(videoModel.getOriginalPath())) {
                break;
            }
            index++;
        }

        if (index < videos.size()) {
            videos.remove(index);
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetChanged();
        }
    }

    public List<VideoModel> getVideos() {
        return videos;
    }


    public VideoPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if (holder instanceof VideoPickerHolder){
            VideoPickerHolder holderCast = (VideoPickerHolder) holder;
            // The thumbnail's tag holds the path it last loaded, so rebinding a view that already
            // shows the same path skips a new Fresco request; a different or missing tag triggers
            // the load.
            final VideoModel model = videos.get(position);
            String oldTag = (String)holderCast.thumbnail.getTag();
            if (oldTag == null || !oldTag.equals(model.getOriginalPath())) {
                FrescoLoader.loadImage("file://" + model.getOriginalPath(), holderCast.thumbnail, null);
            }
            holderCast.thumbnail.setTag(model.getOriginalPath());

            holderCast.countText.setVisibility(View.VISIBLE);
            // The display number is one-based: position 0 shows "1".
            holderCast.countText.setText("" + (position + 1));
            holderCast.deleteButton.setVisibility(View.VISIBLE);
            holderCast.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the position captured at bind time, so it is checked against
                    // the current size before removal.
                    if (position < videos.size()) {
                        VideoModel videoModel = videos.get(position);
                        if (listener != null) {
                            // The listener receives a fresh VideoModel built from the path only,
                            // not the list element itself.
                            VideoModel clone = new VideoModel(videoModel.getOriginalPath());
                            listener.onVideoRemoved(clone);
                        }
                        videos.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            holderCast.timeText.setText(VideoPickByTimeAdapter.formatDuration(model.getDuration()));
        }
    }

    /**
     * Left empty because the payload overload above does all the binding and is the one
     * RecyclerView calls.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_picker_by_time_1, parent, false);
        return new VideoPickerHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    class VideoPickerHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        ImageView deleteButton;
        TextView countText;
        TextView timeText;

        /**
         * Forces the thumbnail to 70 dp square, converted with the adapter's context field, which
         * the inner holder class can read.
         */
        public VideoPickerHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item);
            deleteButton = (ImageView)itemView.findViewById(R.id.iv_del);
            countText = (TextView)itemView.findViewById(R.id.tv_count);
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(context, 70);
            layoutParams.width = DisplayUtil.dip2px(context, 70);
            thumbnail.setLayoutParams(layoutParams);

            timeText = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }

    public void setOnVideoRemovedListener(OnVideoRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * Called only from the delete button, before the row leaves the list.
     */
    public interface OnVideoRemovedListener {
        public void onVideoRemoved(VideoModel model);
    }
}
