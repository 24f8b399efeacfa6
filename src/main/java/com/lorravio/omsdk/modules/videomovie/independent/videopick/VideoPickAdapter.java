/*
 * Feeds the video grid, binding each VideoModel to a cell with a Fresco thumbnail, its duration as
 * mm:ss and a check icon. A tap on a thumbnail goes to the hosting VideoPickActivity through
 * VideoModelCallback, which starts cropping. setData replaces the list as a whole.
 * updateCheckState changes check marks by original path, and the presenter calls it when a video
 * leaves the picked strip.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.videomovie.independent.VideoModelCallback;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    private Context context;
    private List<VideoModel> videos = new ArrayList<>();
    private ResizeOptions thumbSize;
   private VideoModelCallback listener;

    public VideoPickAdapter(Context context) {
        this.context = context;
        // The context must be a VideoPickActivity; any other context fails this cast during
        // construction.
        listener=(VideoPickActivity)context;
        // Thumbnails are requested at 40dp square, so Fresco decodes small bitmaps for the grid
        // cells.
        thumbSize = new ResizeOptions(DisplayUtil.dip2px(context, 40.0F), DisplayUtil.dip2px(context, 40.0F));
    }

    /**
     * Keeps the caller's list object rather than a copy and does not notify; AllVideosFragment
     * calls it before the grid is first laid out.
     */
    public void setData(List<VideoModel> videos) {
        this.videos = videos;
    }


    /**
     * Matches by original path, updates only the first match and then redraws the whole grid; when
     * nothing matches, nothing changes.
     */
    public void updateCheckState(VideoModel videoModel, Boolean check){
        for (VideoModel item :videos){
            if(item.getOriginalPath().equals(videoModel.getOriginalPath())){
                item.setChecked(check);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder always inflates the same cell
        // layout.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_picker_by_time, parent, false);
        return new VideoTimeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoModel model = videos.get(position);

        if (holder instanceof VideoTimeHolder) {
            final VideoTimeHolder videoTimeHolder = (VideoTimeHolder) holder;

            videoTimeHolder.thumbView.setPadding(0,0,0,0);
            // The tag holds the path last loaded into this recycled view, so rebinding the same
            // video skips a new Fresco request, while a different path triggers a fresh load.
            String url = (String) videoTimeHolder.thumbView.getTag();
            if (url == null || !url.equals(model.getOriginalPath())) {
                FrescoLoader.loadImage(context, "file:///" + model.getOriginalPath(), videoTimeHolder.thumbView, thumbSize, null);
            }
            videoTimeHolder.thumbView.setTag(model.getOriginalPath());

            // Each bind sets a new listener capturing this position's model, so a recycled cell
            // reports the video it currently shows.
            videoTimeHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onModelReady(model);
                    }
                }
            });

            videoTimeHolder.timeText.setText(formatDuration(model.getDuration()));
            if(model.isChecked()){
                videoTimeHolder.checkView.setBackgroundResource(R.mipmap.om_check);
            }else{
                videoTimeHolder.checkView.setBackgroundResource(R.mipmap.om_check_null);
            }

            videoTimeHolder.checkView.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoTimeHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        SimpleDraweeView thumbView;
        ImageView checkView;

        public VideoTimeHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);

            // Placeholder background that stays visible behind the thumbnail until the image
            // arrives.
            thumbView.setBackground(context.getResources().getDrawable(R.mipmap.om_null_thumbnail));
        }
    }

    @Override
    public void onLoadSucess() {
    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds and pads each value below 10
     * with a zero. For example, 125000 ms gives 2 minutes and 5 seconds, shown as 02:05. Minutes
     * are not capped, so 6000000 ms shows as 100:00.
     */
    public static String formatDuration(long duration) {
        String min = duration / (1000 * 60) + "";
        String sec = duration % (1000 * 60) / 1000 + "";
        if (duration / (1000 * 60) < 10) {
            min = "0" + duration / (1000 * 60);
        }
        if (duration % (1000 * 60) / 1000 < 10) {
            sec = "0" + duration % (1000 * 60) / 1000;
        }

        return min + ":" + sec;
    }
}
