/*
 * Lists the effects already applied to a video, each with its effect icon and the length of its
 * time span, and tracks one selected row by index, with -1 meaning none. Selecting a row darkens
 * it and shows its border, edit and delete icons. Clicking the selected row again reports a second
 * kind of event. Deleting goes through a confirmation dialog, removes the entry from the list and
 * hands the shortened list to the listener. Every state change ends in notifyDataSetChanged, so
 * all rows are rebound and the positions captured by click handlers stay current.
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
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    private List<VideoEffectDraftModel> effects = new ArrayList<>();
    private Context context;
    /**
     * Index into effects; -1 means no row is selected, and getSelectedEffect treats any index
     * outside the list the same way.
     */
    private int selectedPosition = -1;

    public VideoEffectAdapter(Context context) {
        this.context = context;
    }

    public void setEffects(List<VideoEffectDraftModel> videoEffects) {
        // A null list becomes a new empty one, so counting and binding never see null. A non-null
        // list is used as it is, so removals here also change the caller's list.
        effects = videoEffects == null ? new ArrayList<VideoEffectDraftModel>() : videoEffects;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_sticker, parent, false);
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoEffectDraftModel draft = effects.get(position);
        EffectViewHolder viewHolder = (EffectViewHolder) holder;
        // Both branches set every styled view, because a recycled holder may still carry another
        // row's state.
        if (position == selectedPosition) {
            viewHolder.backgroundView.setAlpha(0.3f);
            viewHolder.backgroundView.setBackgroundColor(Color.parseColor("#000000"));
            viewHolder.deleteView.setVisibility(View.VISIBLE); viewHolder.editView.setVisibility(View.VISIBLE); viewHolder.borderView.setVisibility(View.VISIBLE);
            viewHolder.timeText.setTextColor(Color.parseColor("#55be50"));
        } else {
            viewHolder.editView.setVisibility(View.INVISIBLE); viewHolder.backgroundView.setAlpha(0);
            viewHolder.backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.deleteView.setVisibility(View.INVISIBLE); viewHolder.borderView.setVisibility(View.INVISIBLE);
            viewHolder.timeText.setTextColor(Color.parseColor("#999999"));
        }
        FrescoLoader.loadImage(context, "res:///" + VideoEffectDraftModel.getDrawableInt(effects.get(position).mEVideoEffect), viewHolder.coverView, null);
        viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click on the selected row only reports it. A click on another row
                // reports it and then moves the selection, so the listener runs before
                // selectedPosition changes.
                if (selectedPosition == position) {
                    if (listener != null) {
                        listener.onSelectedEffectClicked(position, effects.get(position));
                    }
                } else {
                    if (listener != null) {
                        listener.onEffectSelected(position, effects.get(position));
                    }
                    selectedPosition = position;
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time. Removal happens only after the user
                // confirms; onCancel leaves the list untouched.
                new TipsDialog(context, "温馨提示", "确定删除该特效吗？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        removeEffect(position);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        // The label shows end minus start of the draft. For example, start 1200 and end 3500 give
        // 2300, which TimeUtils then formats.
        long time = Long.valueOf(draft.end) - Long.valueOf(draft.start);
        String timeStr = TimeUtils.formatTimeWithMilliSecond(time);
        viewHolder.timeText.setText(timeStr);
    }

    /**
     * Accepts any int; a value outside the list leaves every row unselected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public VideoEffectDraftModel getSelectedEffect() {
        // The bounds check keeps -1, or an index past the end after removals, from throwing; both
        // give null.
        if (selectedPosition >= 0 && selectedPosition < effects.size()) {
            return effects.get(selectedPosition);
        } else {
            return null;
        }
    }

    public void removeEffect(int position) {
        effects.remove(position);
        // selectedPosition is reset only when the removed row was the selected one; any other
        // value is kept as it was.
        if (position == selectedPosition) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
        if (listener != null) {
            // The listener gets the removed index and the same list object after the removal.
            listener.onEffectsRemoved(position, effects);
        }
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    private class EffectViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        View borderView;
        TextView timeText;

        ImageView backgroundView;
        ImageView deleteView;
        ImageView editView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            borderView = itemView.findViewById(R.id.border_body);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_del); backgroundView = (ImageView) itemView.findViewById(R.id.iv_bg);
            editView = (ImageView) itemView.findViewById(R.id.iv_edit);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    EffectListener listener;

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the list: a click on the row that is already selected, a click that selects a
     * new row, and a confirmed deletion.
     */
    public interface EffectListener {
        void onSelectedEffectClicked(int position, VideoEffectDraftModel effect);
        void onEffectSelected(int position, VideoEffectDraftModel effect);
        void onEffectsRemoved(int position, List<VideoEffectDraftModel> newEffects);
    }

}
