/*
 * Shows the effects that can be picked, each with a name and icon, and marks the last picked one
 * with a border. Clicks do not rebind the list. Instead they restyle holders directly: they hide
 * the border on selectedHolder, show it on the clicked holder and store that holder. Binding keeps
 * selectedHolder pointing at the holder that currently shows selectedPosition. Every bind and
 * count call is logged.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectChoseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<VideoEffectDraftModel> effects;
    /**
     * -1 means nothing is picked yet, so no row shows a border until the first click.
     */
    private int selectedPosition = -1;
    private ChoseViewHolder selectedHolder;
    private OnEffectChoseListener listener;

    public VideoEffectChoseAdapter(Activity activity) {
        this.activity = activity;
        effects = new ArrayList<>();
    }

    public void setEffects(List<VideoEffectDraftModel> videoEffects) {
        // Stored by reference with no null check. A null list makes getItemCount throw, so callers
        // must pass a list.
        this.effects = videoEffects;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_effect_chose, parent, false);
        return new ChoseViewHolder(rootView);
    }

    public void setListener(OnEffectChoseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        LogUtil.d("VideoStickerChoseAdapter===========" + position);
        if (holder1 instanceof ChoseViewHolder) {
            final ChoseViewHolder viewHolder = (ChoseViewHolder) holder1;
            viewHolder.nameText.setText(effects.get(position).mEVideoEffect.getName());
            FrescoLoader.loadImage(activity, "res:///" + effects.get(position).drawableInt, viewHolder.coverView, null);
            // Binding finds the selected row's holder again after recycling, so a later click
            // clears the border on the view that actually shows it.
            if (selectedPosition == position) {
                selectedHolder = viewHolder;
                viewHolder.borderView.setVisibility(View.VISIBLE);
            } else {
                // Set in both branches, because a recycled holder may still show the border from
                // its previous row.
                viewHolder.borderView.setVisibility(View.INVISIBLE);
            }
            viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No notify call here: only the two affected holders change, and
                    // selectedPosition keeps later binds consistent. The listener is called on
                    // every click, including repeated clicks on the picked row.
                    selectedPosition = position;
                    if (selectedHolder != null) {
                        selectedHolder.borderView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.borderView.setVisibility(View.VISIBLE);
                    selectedHolder = viewHolder;
                    if (listener != null) {
                        listener.onEffectChose(v, position, effects.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        LogUtil.d("VideoStickerChoseAdapter======getItemCount=====" + effects.size());
        return effects.size();
    }

    class ChoseViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView coverView;
        public View borderView;
        public TextView nameText;

        public ChoseViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            borderView = itemView.findViewById(R.id.border_body);
            nameText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnEffectChoseListener {
        void onEffectChose(View view, int position, VideoEffectDraftModel videoEffect);
    }

}
