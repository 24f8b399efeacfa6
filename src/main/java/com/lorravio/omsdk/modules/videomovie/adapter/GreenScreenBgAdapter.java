/*
 * Shows a list of green-screen backgrounds and keeps one of them marked as chosen. Row 0 is
 * special: it shows either an add tile or a user-picked image from a local file, and it never gets
 * the highlight. Every other row loads a thumbnail from assets and gets the border and highlight
 * color when its position equals selectedPosition. A click restyles holders directly, asks for the
 * old row to be rebound, records the new holder and position, and reports the position to the
 * listener. setBackgrounds must run before the list is laid out, because backgrounds starts as
 * null and getItemCount reads its size.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.draft.VideoGSBgDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.StringUtils;

import java.util.List;

public class GreenScreenBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VideoGSBgDraftModel> backgrounds;
    private Context context;
    /**
     * Holder styled as chosen by the last click. It is only set inside the click handler, so after
     * scrolling it may point at a holder that now shows a different row.
     */
    private BgViewHolder selectedHolder;
    /**
     * Starts at 0. Since row 0 is never highlighted, no row shows as chosen until a click on
     * another row.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public GreenScreenBgAdapter(Context context) {
        this.context = context;
    }

    public void setBackgrounds(List<VideoGSBgDraftModel> backgrounds) {
        this.backgrounds = backgrounds;
        // Replaces the list by reference and rebinds every row; selectedPosition is kept as it
        // was.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_green_screen_bg, parent, false);
        return new BgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is captured as final for the click handler, so the handler reports the position
        // the row had when it was bound; the full rebind after setBackgrounds refreshes it.
        VideoGSBgDraftModel bgModel = backgrounds.get(position);
        final BgViewHolder viewHolder = (BgViewHolder) holder;
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks update holders directly. The previously highlighted holder is cleared
                // first, and the row selected before is bound again, since after scrolling another
                // holder may show it.
                notifyItemChanged(selectedPosition);
                if (selectedHolder != null) {
                    selectedHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
                    selectedHolder.borderView.setVisibility(View.GONE);
                }
                // Row 0 clears the old highlight but adds none of its own, so choosing it leaves
                // every row plain; it still becomes selectedHolder and selectedPosition.
                if (position != 0) {
                    viewHolder.borderView.setVisibility(View.VISIBLE);
                    viewHolder.nameText.setTextColor(Color.parseColor("#55be50"));
                }
                selectedHolder = viewHolder;
                if (listener != null) {
                    listener.onItemClick(position);
                }
                // Updated after the listener call. Example: with selectedPosition 3, a click on
                // row 5 un-styles row 3's holder at once. The queued rebind of row 3 runs on a
                // later layout pass, after selectedPosition is already 5, so row 3 is drawn plain.
                selectedPosition = position;
            }
        });

        if (position == 0) {
            // isCustomize chooses between the picked image and the add tile. The image is loaded
            // only when customizeUrl is non-empty, so a custom entry without a path shows the body
            // with whatever the cover view held before.
            if (bgModel.isCustomize) {
                viewHolder.bodyView.setVisibility(View.VISIBLE);
                viewHolder.addView.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(bgModel.customizeUrl)) {
                    FrescoLoader.loadImage(context, "file:///" + bgModel.customizeUrl, viewHolder.coverView, null);
                }
            } else {
                viewHolder.bodyView.setVisibility(View.GONE);
                viewHolder.addView.setVisibility(View.VISIBLE);
            }
            // A reused holder may come from a highlighted row.
            viewHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.borderView.setVisibility(View.GONE);
            viewHolder.nameText.setText(bgModel.name);
        } else {
            viewHolder.bodyView.setVisibility(View.VISIBLE);
            viewHolder.addView.setVisibility(View.GONE);
            if (position == selectedPosition && position != 0) {
                viewHolder.borderView.setVisibility(View.VISIBLE);
                viewHolder.nameText.setTextColor(Color.parseColor("#55be50"));
            } else {
                viewHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.borderView.setVisibility(View.GONE);
            }
            // Preset thumbnails come from the app's assets, while the custom image of row 0 is
            // read through a file URI.
            FrescoLoader.loadImage(context, "asset:///" + bgModel.thumbnailUrl, viewHolder.coverView, null);
            viewHolder.nameText.setText(bgModel.name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Indexes the same list the adapter shows, so a position received by the listener maps
     * straight to its model.
     */
    public VideoGSBgDraftModel getBackground(int position) {
        return backgrounds.get(position);
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    /**
     * Non-static holder caching the views of one row; addView and bodyView are the two
     * alternatives shown for row 0.
     */
    class BgViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public SimpleDraweeView coverView;
        public View borderView;
        public TextView nameText;
        public View addView;
        public View bodyView;

        public BgViewHolder(View root) {
            super(root);
            rootView = root;
            coverView = (SimpleDraweeView) root.findViewById(R.id.imgv_cover);
            borderView = root.findViewById(R.id.border_body);
            nameText = (TextView) root.findViewById(R.id.tv_name);
            addView = root.findViewById(R.id.ll_add);
            bodyView = root.findViewById(R.id.fl_body);
        }
    }

}
