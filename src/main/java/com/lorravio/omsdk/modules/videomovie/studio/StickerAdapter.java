/*
 * Shows stickers in a grid and reports taps to an OnStickerActionListener. An item whose url is
 * null becomes an add slot that calls onAddClick on release. Any other item loads its image from
 * the app's assets, as an animated GIF when sc_type is gif, and calls onStickerSelected on
 * release. Selection is tracked by selectedPosition for binding and by selectedHolder, which moves
 * the border without a rebind. The mode passed at construction changes behaviour twice: mode 4
 * marks a picked sticker with isFromSDcard, and mode 5 drops the cover padding.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
/**
 * -1 means no sticker is selected.
 */
private int selectedPosition = -1;
private StickerViewHolder selectedHolder;
private List<VideoStickerDraftModel> stickers;
private OnStickerActionListener listener;
private Activity activity;
private int mode;

public StickerAdapter(FragmentActivity activity, int mode) {
    this.activity = activity;
    // Starts empty, so getItemCount returns 0 until setStickers is called.
    stickers = new ArrayList<>();
    this.mode = mode;
}


public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
}

/**
 * Keeps the caller's list by reference, so a mode 4 selection writes isFromSDcard into the
 * caller's own models.
 */
public void setStickers(List<VideoStickerDraftModel> stickers) {
    this.stickers = stickers;
    this.notifyDataSetChanged();
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_vs_prop, parent, false);
    return new StickerViewHolder(view);
}


public void setOnStickerListener(OnStickerActionListener listener) {
    this.listener = listener;
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    LogUtil.d("VideoStickerChoseAdapter===========" + position);
    if (holder instanceof StickerViewHolder) {
       final StickerViewHolder vh = (StickerViewHolder) holder;
        // Resets the cell to the sticker layout first, since a recycled holder may last have been
        // an add slot.
        vh.bodyView.setVisibility(View.VISIBLE);
        vh.addView.setVisibility(View.GONE);
        String url = this.stickers.get(position).url;
        LogUtil.e("VideoStickerChoseAdapter===========" + url);
        // A null url marks the add slot.
        if (url == null) {
            vh.bodyView.setVisibility(View.GONE);
            vh.addView.setVisibility(View.VISIBLE);
            // Only ACTION_UP triggers the callback; returning true consumes the whole gesture.
            vh.addView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (listener != null) {
                                listener.onAddClick();
                            }
                            break;
                    }
                    return true;
                }
            });
            vh.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.d("===========onAddCustomSticker");
                }
            });
        } else {
            // sc_type is matched without regard to case and must be non-null for every item that
            // has a url.
            if (this.stickers.get(position).sc_type.equalsIgnoreCase("gif")) {
                FrescoLoader.loadGifImage(activity, "asset:///" + url, vh.coverImage);
            } else {
                FrescoLoader.loadImage(activity, "asset:///" + url, vh.coverImage, null);
            }
            // Re-records selectedHolder when the selected item is bound again, so a later tap
            // clears the border on the right holder.
            if (selectedPosition == position) {
                selectedHolder = vh;
                vh.borderView.setVisibility(View.VISIBLE);

            } else {
                vh.borderView.setVisibility(View.INVISIBLE);
            }
            // The touch handler goes on the cover image, not the whole cell.
            vh.coverImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            vh.borderView.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                            vh.borderView.setVisibility(View.INVISIBLE);
                            selectedPosition = position;
                            // Hides the previous holder's border, which may be this same holder;
                            // the next line shows it again either way.
                            if (selectedHolder != null) {
                                selectedHolder.borderView.setVisibility(View.INVISIBLE);
                            }
                            vh.borderView.setVisibility(View.VISIBLE);
                            selectedHolder = vh;
                            if (listener != null) {
                                // The flag is set only when a listener is registered, just before
                                // the model is handed over.
                                if (mode == 4) {
                                    stickers.get(position).isFromSDcard = true;
                                }
                                listener.onStickerSelected(view, position, stickers.get(position));
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            vh.borderView.setVisibility(View.INVISIBLE);
                            break;
                    }
                    return true;
                }
            });
        }
    }
}

@Override
public int getItemCount() {
    LogUtil.d("VideoStickerChoseAdapter======getItemCount=====" + stickers.size());
    return stickers.size();
}

/**
 * Every item shares one layout; the add slot is handled inside onBindViewHolder.
 */
@Override
public int getItemViewType(int position) {
    return 0;
}


/**
 * An inner, non-static class, so the constructor can read the adapter's mode.
 */
class StickerViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView coverImage;
    public View borderView;
    public View addView;
    public View bodyView;

    public StickerViewHolder(View view) {
        super(view);
        coverImage = (SimpleDraweeView) view.findViewById(R.id.imgv_cover);
        borderView = view.findViewById(R.id.border_body);
        bodyView = view.findViewById(R.id.fl_body);
        addView = view.findViewById(R.id.ll_add);

        // Mode 5 removes the cover image's padding.
        if (mode == 5) {
            coverImage.setPadding(0, 0, 0, 0);
        }
    }
}

/**
 * Callbacks for the two kinds of tap: the add slot and a sticker.
 */
public interface OnStickerActionListener {
    void onAddClick();

    void onStickerSelected(View view, int position, VideoStickerDraftModel selectedSticker);
}

}
