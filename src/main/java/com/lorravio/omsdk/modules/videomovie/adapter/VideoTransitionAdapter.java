/*
 * Builds the transition editing strip for a film: cover thumbnails of the first location's video
 * parts, with a transition slot between each neighbouring pair. setFilm builds the items, and each
 * slot points at the same part object as the cover before it. setTransition therefore writes onto
 * that part, and getVideoParts hands back the parts in order. A tap on a slot's icon moves
 * selectedIndex, reports the part to OnTransitionSelectListener and rebinds the strip. setFilm
 * must run before setTransition, which reads the item at selectedIndex.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoTransitions;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoTransitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    private Context context;
    private List<TransitionItem> items = new ArrayList<>();
    /**
     * Position of the selected transition slot. It starts at 1, which is the first slot whenever
     * the first location has at least two videos.
     */
    private int selectedIndex = 1;
    public final int VIEW_TYPE_TRANSITION = 1;
    public final int VIEW_TYPE_COVER = 2;

    public VideoTransitionAdapter(Context context){
        this.context = context;
    }

    /**
     * Skips slots, so each part appears once even though a slot shares it; for example, 5 items
     * give 3 parts.
     */
    public List<VideoPartDraftModel> getVideoParts(){
        List<VideoPartDraftModel> results = new ArrayList<>();

        for(TransitionItem item : items){
            if(!item.isDivider){
                results.add(item.part);
            }
        }

        return results;
    }

    /**
     * 设置转场模式
     * @param transitions
     */
    public void setTransition(EVideoTransitions transitions){

        // The slot's part is the same object as the preceding cover's, so the chosen transition is
        // stored on the video before the slot.
        items.get(selectedIndex).part.transitions = transitions;
        notifyDataSetChanged();
    }

    public void setFilm(FilmVideoBiz film){
        items.clear();

        // Only the first location in the film metadata is used.
        DidianDraftModel didian = film.getMetadataDraftModel().didianList.get(0);

        // For videos A, B and C this yields A, slot(A), B, slot(B), C: five items with slots at
        // positions 1 and 3, and no slot after the last video.
        for(int i=0;i<didian.videos.size(); i++){
            items.add(new TransitionItem(false, didian.videos.get(i)));

            if((i+1) == didian.videos.size()){
                continue;
            }else{
                items.add(new TransitionItem(true, didian.videos.get(i)));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Slots use the transition layout and covers use the cover layout.
        return items.get(position).isDivider ? VIEW_TYPE_TRANSITION : VIEW_TYPE_COVER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == VIEW_TYPE_TRANSITION){

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.om_item_video_transition_02, parent, false);
            viewHolder = new TransitionViewHolder(view);

        }else{

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.om_item_video_transition_01, parent, false);
            viewHolder = new CoverViewHolder(view);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final TransitionItem item = items.get(position);

        if(holder instanceof CoverViewHolder){

            CoverViewHolder coverHolder = (CoverViewHolder) holder;

            // Loads the part's thumbnail through FrescoLoader as a file URI built from
            // thumbnailUrl.
            FrescoLoader.loadImage(coverHolder.coverView.getContext(),"file:///"+item.part.thumbnailUrl, coverHolder.coverView, null);

        }else if(holder instanceof TransitionViewHolder){

            TransitionViewHolder transitionHolder = (TransitionViewHolder) holder;

            VideoPartDraftModel part = item.part;

            // The highlight takes precedence over the part's own transition. An unselected slot
            // shows the "no transition" icon when its part has style0, and the "has transition"
            // icon otherwise, including when transitions is null.
            if(position == selectedIndex){
                //选择了的效果
                transitionHolder.iconView.setImageResource(R.mipmap.om_video_transition_check);
                transitionHolder.labelView.setTextColor(Color.parseColor("#55be50"));
            } else if(part!=null && item.part.transitions == EVideoTransitions.style0) {
                //无的效果
                transitionHolder.iconView.setImageResource(R.mipmap.om_video_transition_no);
                transitionHolder.labelView.setTextColor(Color.parseColor("#999999"));
            }else{
                //其他效果
                transitionHolder.iconView.setImageResource(R.mipmap.om_video_transition_has);
                transitionHolder.labelView.setTextColor(Color.parseColor("#999999"));
            }

            //转场名称
            if(part!=null && part.transitions!=null){
                transitionHolder.labelView.setText(part.transitions.getName());
            }


            transitionHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind. The full rebind that follows gives
                    // every slot a listener with its current position.
                    selectedIndex = position;

                    if (listener != null) {
                        listener.onTransitionSelected(items.get(position).part);
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TransitionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;

        public TransitionViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv);
            labelView = itemView.findViewById(R.id.tv);
        }
    }

    class CoverViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;

        public CoverViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.sdv_cover);
        }
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }


    /**
     * Row model: isDivider true marks a transition slot, false a cover; both kinds hold a part.
     */
    class TransitionItem {
        boolean isDivider = false;
        VideoPartDraftModel part;

        public TransitionItem(boolean isDivider, VideoPartDraftModel part){
            this.isDivider = isDivider;
            this.part = part;
        }
    }

    private OnTransitionSelectListener listener;

    public void setOnTransitionSelectListener(OnTransitionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTransitionSelectListener {
        public void onTransitionSelected(VideoPartDraftModel part);
    }
}
