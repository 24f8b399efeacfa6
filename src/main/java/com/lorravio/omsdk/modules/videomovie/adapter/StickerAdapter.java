/*
 * Shows sticker drafts as selectable cards in a RecyclerView. The card at selectedPosition gets
 * the highlighted background, border, edit and delete buttons, and every card shows its duration.
 * setStickers, setSelectedPosition, cover taps and removeSticker all end in notifyDataSetChanged,
 * so each change rebinds every row from the list and selectedPosition. A cover tap reports an edit
 * if the card is already selected and a selection otherwise. A delete tap asks for confirmation in
 * a TipsDialog and then calls removeSticker, which reports the new list; because the list passed
 * to setStickers is kept by reference, removals change the caller's list too.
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
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {
    private List<VideoStickerDraftModel> stickers = new ArrayList<>();
    /**
     * Starts at 0, so the first sticker is highlighted until it is changed. It is never adjusted
     * on removal or list replacement, which is why getSelectedSticker bounds-checks it.
     */
    private int selectedPosition = 0;
    private Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    public void setStickers(List<VideoStickerDraftModel> stickers) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never dereference
        // null.
        this.stickers = stickers==null? new ArrayList<VideoStickerDraftModel>() : stickers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_sticker, parent, false);

        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final VideoStickerDraftModel sticker = stickers.get(position);
        StickerHolder holderCast = (StickerHolder) holder;
        // Both branches set the same properties because a recycled holder keeps whatever the
        // previous bind left on it.
        if (position == selectedPosition) {
            holderCast.backgroundView.setAlpha(0.3f);
            holderCast.backgroundView.setBackgroundResource(R.drawable.om_sticker_corner_black);
            holderCast.deleteButton.setVisibility(View.VISIBLE);
            holderCast.editButton.setVisibility(View.VISIBLE);
            holderCast.borderBody.setVisibility(View.VISIBLE);
            holderCast.timeText.setTextColor(Color.parseColor("#55be50"));
        } else {
            holderCast.editButton.setVisibility(View.INVISIBLE);
            holderCast.backgroundView.setAlpha(0.2f);
            holderCast.backgroundView.setBackgroundResource(R.drawable.om_sticker_corner_white);
            holderCast.deleteButton.setVisibility(View.INVISIBLE);
            holderCast.borderBody.setVisibility(View.INVISIBLE);
            holderCast.timeText.setTextColor(Color.parseColor("#999999"));
        }

        if (sticker.sc_type.equalsIgnoreCase("gif") && !sticker.isFromSDcard) {
            FrescoLoader.loadGifImage("asset:///" + stickers.get(position).url, holderCast.coverImage);
        } else if (sticker.sc_type.equalsIgnoreCase("png") && !sticker.isFromSDcard) {
            FrescoLoader.loadImage(context, "asset:///" + stickers.get(position).url, holderCast.coverImage, null);
        } else if (sticker.sc_type.equalsIgnoreCase("gif") && sticker.isFromSDcard) {
            FrescoLoader.loadGifImage("file:///" + stickers.get(position).url, holderCast.coverImage);
        } else if (sticker.sc_type.equalsIgnoreCase("png") && sticker.isFromSDcard) {
            FrescoLoader.loadImage(context, "file:///" + stickers.get(position).url, holderCast.coverImage, null);
        }

        // The click handler uses the position captured at bind time; the full rebind at its end
        // moves the highlight to the new selection.
        holderCast.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果此时位置是选中的则通知编辑
                if (selectedPosition == position) {
                    if (listener != null) {
                        listener.onStickerEdited(position,stickers.get(position));
                    }
                } else {
                // 如果位置不是选中的则直接切换选中位置
                    if (listener != null) {
                        listener.onStickerSelected(position,stickers.get(position));
                    }
                    // Updated only after onStickerSelected returns, so a listener calling
                    // getSelectedSticker during the callback still gets the previous sticker.
                    selectedPosition = position;
                }
                notifyDataSetChanged();
            }
        });

        // Removal happens only on confirm; cancelling leaves the list and selection untouched.
        holderCast.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipsDialog(context, "温馨提示", "确定删除该贴纸吗？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        removeSticker(position);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        // start and end are numeric strings parsed as long; for example, start "1200" and end
        // "4700" give 3500, which is formatted with milliseconds. A non-numeric value throws
        // NumberFormatException during binding.
        long duration = Long.valueOf(sticker.end) - Long.valueOf(sticker.start);
        holderCast.timeText.setText(TimeUtils.formatTimeWithMilliSecond(duration));
    }

    /**
     * No range check: a value outside the list highlights no card and makes getSelectedSticker
     * return null.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public VideoStickerDraftModel getSelectedSticker() {
        if (selectedPosition >= 0 && selectedPosition < stickers.size()) {
            return stickers.get(selectedPosition);
        } else {
            return null;
        }
    }

    /**
     * Removes by index, rebinds, then passes the removed index and the same list object to
     * onStickersChanged. selectedPosition keeps its number, so the highlight lands on the sticker
     * that slid into that slot, or on none if the last one was removed.
     */
    public void removeSticker(int position) {
        this.stickers.remove(position);
        notifyDataSetChanged();
        if (listener !=null ) {
            listener.onStickersChanged(position, stickers);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Both loader callbacks are empty; the loads in onBindViewHolder pass null, not this adapter,
     * as their listener.
     */
    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Optional; every callback site checks it for null.
     */
    StickerListener listener;
    public void setListener(StickerListener listener) {
        this.listener  = listener;
    }

    public interface StickerListener{
        public void onStickersChanged(int position,List<VideoStickerDraftModel> allStickers);
        public void onStickerSelected(int position,VideoStickerDraftModel selected);

        public void onStickerEdited(int position, VideoStickerDraftModel selected);
    }

    /**
     * Caches the item layout's child views once per inflated row, so binding does no view lookups.
     */
    private class StickerHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        View borderBody;
        SimpleDraweeView coverImage;
        ImageView deleteButton;
        ImageView editButton;
        TextView timeText;
        public StickerHolder(View itemView) {
            super(itemView);
            borderBody = itemView.findViewById(R.id.border_body);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_del);
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_bg);
            editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            timeText = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }
}
