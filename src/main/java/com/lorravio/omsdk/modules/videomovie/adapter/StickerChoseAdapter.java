package com.lorravio.omsdk.modules.videomovie.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerChoseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty. setStickers swaps in the caller's list as is, so that list must not be null,
     * since getItemCount calls size() on it.
     */
    private List<VideoStickerDraftModel> stickers;
    /**
     * Lets a tap hide the previous selection's border without notifyDataSetChanged; it is set both
     * on bind and on tap.
     */
    private StickerChoseHolder selectedHolder;
    private Activity activity;
    /**
     * -1 means nothing is selected, so no border shows until the first tap.
     */
    private int selectedPosition = -1;
    private StickerChoseListener listener;
    /**
     * Read in onCreateViewHolder, onBindViewHolder and the holder constructor; it never changes
     * after construction.
     */
    private int mode;


    public StickerChoseAdapter(FragmentActivity activity, int mode) {
        this.activity = activity;
        stickers = new ArrayList<>();
        this.mode = mode;
    }

    public void setStickers(List<VideoStickerDraftModel> stickers) {
        this.stickers = stickers;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Mode 6 uses a different item layout; the holder still looks up the same view ids in it.
        if (mode == 6) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_vs_prop, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_sticker_chose, parent, false);
        }


        return new StickerChoseHolder(view);
    }

    public void setListener(StickerChoseListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LogUtil.d("VideoStickerChoseAdapter===========" + position);
        if (holder instanceof StickerChoseHolder) {
            final StickerChoseHolder stickerHolder = (StickerChoseHolder) holder;
            // Reset to the sticker state on every bind because a recycled holder may last have
            // been an add tile.
            stickerHolder.bodyLayout.setVisibility(View.VISIBLE);
            stickerHolder.addLayout.setVisibility(View.GONE);
            String url = stickers.get(position).url;
            LogUtil.e("VideoStickerChoseAdapter===========" + url);
            // Mode 4 has no add-tile case: every entry is treated as a file on storage and loaded
            // through the GIF or still-image loader according to sc_type.
            if (mode == 4) {
                if (stickers.get(position).sc_type.equalsIgnoreCase("gif")) {
                    FrescoLoader.loadGifImage(activity, "file:///" + url, stickerHolder.cover);
                } else {
                    FrescoLoader.loadImage(activity, "file:///" + url, stickerHolder.cover, null);
                }

            } else if (mode == 5) {
                // A null url marks the add entry rather than a sticker.
                if (url == null) {
                    stickerHolder.bodyLayout.setVisibility(View.GONE);
                    stickerHolder.addLayout.setVisibility(View.VISIBLE);
                    // The touch listener draws the pressed state itself. DOWN switches to the
                    // pressed text colour and icon, UP reports onAddStickerClicked and restores
                    // the normal look, and CANCEL restores it without reporting. Returning true
                    // consumes every event of the gesture.
                    stickerHolder.addLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            TextView addText = (TextView) stickerHolder.addLayout.findViewById(R.id.tv_add);
                            ImageView addIcon = (ImageView) stickerHolder.addLayout.findViewById(R.id.iv_add);
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    addText.setTextColor(Color.parseColor("#5c6466"));
                                    addIcon.setBackgroundResource(R.mipmap.om_btn_add_sticker_p);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    if (listener != null) {
                                        listener.onAddStickerClicked();
                                    }
                                    addText.setTextColor(Color.parseColor("#999999"));
                                    addIcon.setBackgroundResource(R.mipmap.om_btn_add_sticker_n);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    addText.setTextColor(Color.parseColor("#999999"));
                                    addIcon.setBackgroundResource(R.mipmap.om_btn_add_sticker_n);
                                    break;
                            }
                            return true;
                        }
                    });
                    stickerHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.d("===========onAddCustomSticker");
                        }
                    });
                    // Returns before the selection border and cover click are set up, so no border
                    // update or sticker click handler is applied for the add tile.
                    return;
                } else {
                    if (stickers.get(position).sc_type.equalsIgnoreCase("gif")) {
                        FrescoLoader.loadGifImage(activity, "file:///" + url, stickerHolder.cover);
                    } else {
                        FrescoLoader.loadImage(activity, "file:///" + url, stickerHolder.cover, null);
                    }
                }
            } else {
                if (url == null) {
                    stickerHolder.bodyLayout.setVisibility(View.GONE);
                    stickerHolder.addLayout.setVisibility(View.VISIBLE);
                    stickerHolder.addLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            TextView addText = (TextView) stickerHolder.addLayout.findViewById(R.id.tv_add);
                            ImageView addIcon = (ImageView) stickerHolder.addLayout.findViewById(R.id.iv_add);
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    addText.setTextColor(Color.parseColor("#5c6466"));
                                    addIcon.setBackgroundResource(R.mipmap.om_btn_add_sticker_p);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    if (listener != null) {
                                        listener.onAddStickerClicked();
                                    }
                                    addText.setTextColor(Color.parseColor("#999999"));
                                    addIcon.setBackgroundResource(R.mipmap.om_btn_add_sticker_n);
                                    break;

                                case MotionEvent.ACTION_CANCEL:
                                    addText.setTextColor(Color.parseColor("#999999"));
                                    addIcon.setBackgroundResource(R.mipmap.om_btn_add_sticker_n);
                                    break;
                            }
                            return true;
                        }
                    });
                    stickerHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.d("===========onAddCustomSticker");
                        }
                    });
                    return;
                } else {
                    if (stickers.get(position).sc_type.equalsIgnoreCase("gif")) {
                        FrescoLoader.loadGifImage(activity, "asset:///" + url, stickerHolder.cover);
                    } else {
                        FrescoLoader.loadImage(activity, "asset:///" + url, stickerHolder.cover, null);
                    }
                }
            }
            // Records the holder now showing the selected position so a later tap can clear its
            // border directly.
            if (selectedPosition == position) {
                selectedHolder = stickerHolder;
                stickerHolder.borderBody.setVisibility(View.VISIBLE);
            } else {
                stickerHolder.borderBody.setVisibility(View.INVISIBLE);
            }
            // Handles selection locally: it hides the border on the previously selected holder,
            // shows it here, remembers this holder, then notifies the listener. No rebind happens,
            // so other rows keep their current borders.
            stickerHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (selectedHolder != null) {
                        selectedHolder.borderBody.setVisibility(View.INVISIBLE);
                    }
                    stickerHolder.borderBody.setVisibility(View.VISIBLE);
                    selectedHolder = stickerHolder;
                    if (listener != null) {
                        if (mode == 4) {
                            stickers.get(position).isFromSDcard = true;
                        }
                        listener.onStickerClicked(v, position, stickers.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Logs on each call, and RecyclerView may call this often during layout.
        LogUtil.d("VideoStickerChoseAdapter======getItemCount=====" + stickers.size());
        return stickers.size();
    }


    /**
     * Inner rather than static because the constructor reads mode; in mode 5 the cover's padding
     * is cleared.
     */
    class StickerChoseHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public View borderBody;
        public View bodyLayout;
        public View addLayout;

        public StickerChoseHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            borderBody = itemView.findViewById(R.id.border_body);
            bodyLayout = itemView.findViewById(R.id.fl_body);
            addLayout = itemView.findViewById(R.id.fl_add);
            if (mode == 5){
                cover.setPadding(0,0,0,0);
            }
        }
    }

    /**
     * onAddStickerClicked fires on ACTION_UP over an add tile; onStickerClicked fires on a cover
     * tap after the selection border has already moved.
     */
    public interface StickerChoseListener {
        public void onAddStickerClicked();

        public void onStickerClicked(View view, int position, VideoStickerDraftModel model);
    }
}
