/*
 * Lists local videos as thumbnails with a duration label and a check mark, and lets the user
 * toggle each one into or out of a selection held by the hosting VideoPickActivity. A click reads
 * the activity's selected videos, blocks new picks once maxPickCount is reached, flips the model's
 * checked flag, reports the change to the listener and rebinds every row. Videos are matched by
 * their original path both in setVideoChecked and in the click check. The context given to the
 * constructor must be a VideoPickActivity, because it is cast to that type for the listener and
 * again on each click.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickActivity;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    /**
     * Starts empty so getItemCount works before setVideos is called; setVideos replaces it by
     * reference.
     */
    private List<VideoModel> videos = new ArrayList<>();

    private Context context;

    private VideoPickByTimeAdapter.OnVideoSelectListener listener;

    public LocalMusicAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the context is not a VideoPickActivity; the
        // activity also receives the selection callbacks.
        this.listener = (VideoPickActivity) context;
    }

    public void setVideos(List<VideoModel> videos) {
        // No notify call follows, so rows show the new list only after the caller triggers a
        // rebind.
        this.videos = videos;
    }

    public void setVideoChecked(VideoModel videoModel, Boolean checked) {
        for (VideoModel item : videos) {
            // Marks the first video with the same original path and stops; when no path matches,
            // nothing changes and no rebind happens.
            if (item.getOriginalPath().equals(videoModel.getOriginalPath())) {
                item.setChecked(checked);
                LocalMusicAdapter.this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type is used, and onCreateViewHolder ignores it.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_picker_by_time, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoModel video = videos.get(position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.thumbView.setPadding(0, 0, 0, 0);
            // The tag holds the path whose thumbnail was last requested for this view. The image
            // is requested again only when a recycled view now shows another video, so the full
            // rebind after every click does not reload each thumbnail.
            String originalPath = (String) itemViewHolder.thumbView.getTag();
            if (originalPath == null || !originalPath.equals(video.getOriginalPath())) {
                FrescoLoader.loadImage(context, "file:///" + video.getOriginalPath(), itemViewHolder.thumbView, null);
            }
            itemViewHolder.thumbView.setTag(video.getOriginalPath());
            itemViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPickActivity activity = (VideoPickActivity) context;
                    List<VideoModel> selectedVideos = activity.getSelectedVideos();
                    boolean contain = false;
                    // Videos that are already selected can always be clicked, so they can be
                    // unselected even when the limit is reached.
                    for (VideoModel itemVideo : selectedVideos) {
                        if (itemVideo.getOriginalPath().equals(video.getOriginalPath())) {
                            contain = true;
                            break;
                        }
                    }
                    // Example: with maxPickCount 5 and five videos selected, a click on a sixth
                    // shows a toast and returns, while a click on one of the five falls through
                    // and unchecks it.
                    if (selectedVideos.size() >= activity.maxPickCount && !contain) {
                        Toast.makeText(context, "最多可选择5个视频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (null == listener)
                        return;
                    // The model's checked flag decides whether this click selects or unselects,
                    // not membership in the activity's list.
                    if (video.isChecked()) {
                        video.setChecked(false);
                        listener.onVideoUnselected(video);
                    } else {
                        video.setChecked(true);
                        listener.onVideoSelected(video);
                    }
                    notifyDataSetChanged();
                }
            });
            itemViewHolder.timeText.setText(formatDuration(video.getDuration()));
            if (video.isChecked()) {
                itemViewHolder.checkView.setBackgroundResource(R.mipmap.om_check);
            } else {
                itemViewHolder.checkView.setBackgroundResource(R.mipmap.om_check_null);
            }
            itemViewHolder.checkView.setVisibility(View.VISIBLE);
        }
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

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        SimpleDraweeView thumbView;
        ImageView checkView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            // Placeholder drawn behind the thumbnail until the image loads. Reading it through the
            // outer context is why the holder is an inner class.
            thumbView.setBackground(context.getResources().getDrawable(R.mipmap.om_null_thumbnail));
        }
    }

    /**
     * Splits a duration in milliseconds into zero-padded minutes and seconds. Example: 125000
     * gives 2 minutes and 5 seconds, "02:05". There is no hour field, so 3725000 gives "62:05".
     */
    public static String formatDuration(long duration) {
        long minute = duration / 1000 / 60;
        long second = duration / 1000 % 60;
        String time = minute + "";
        String sec = second + "";
        time = minute < 10 ? "0" + time : time;
        sec = second < 10 ? "0" + sec : sec;
        return time + ":" + sec;
    }

}
