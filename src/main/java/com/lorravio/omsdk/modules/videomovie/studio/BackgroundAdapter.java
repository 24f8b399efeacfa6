/*
 * Shows a list of background choices as grid cells and reports which one the user picks. Position
 * 0 is a special slot: it shows either an image loaded from a local file path or an add
 * placeholder. Every later position shows a thumbnail loaded from the app's assets. Selection
 * lives in two pieces of shared state: selectedPosition drives binding and selectedHolder carries
 * the live highlight. A release on a cell updates both before the registered OnItemClickListener
 * gets the position, and setData must supply the list before items are counted or bound.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
/**
 * Position drawn with the border and highlight colour when bound; it starts at 0, but position 0
 * never gets the highlight, so no cell starts highlighted.
 */
private int selectedPosition = 0;
private OnItemClickListener itemClickListener;
/**
 * Holder that currently shows the highlight, so the next tap can clear it directly without
 * rebinding the list.
 */
private BgViewHolder selectedHolder;
private Context context;
private int type;

public BackgroundAdapter(Context context) {
    this.context = context;

}
public void setType(int type) {
    this.type = type;
}

/**
 * Keeps the caller's list by reference and rebinds every cell.
 */
public void setData(List<VideoGSBgDraftModel> backgroundList) {
    this.backgroundList = backgroundList;
    this.notifyDataSetChanged();
}

public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
}

private List<VideoGSBgDraftModel> backgroundList;

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_vs_bg, parent, false);
    return new BgViewHolder(view);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final VideoGSBgDraftModel model = backgroundList.get(position);
    final BgViewHolder vh = (BgViewHolder) holder;
    // A new listener is set on every bind, so a recycled holder reports the position it was last
    // bound to. Returning true consumes the gesture, which is what lets ACTION_UP arrive after
    // ACTION_DOWN.
    vh.itemView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The border doubles as press feedback while the finger is down.
                    vh.borderView.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    vh.borderView.setVisibility(View.GONE);
                    selectedPosition = position;
                    // Clears the previous highlight on its own holder before the highlight moves
                    // to this cell.
                    if (selectedHolder != null) {
                        selectedHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
                        selectedHolder.borderView.setVisibility(View.GONE);
                    }
                    // Position 0 gets no border or highlight colour, though it still becomes
                    // selectedHolder and is reported to the listener.
                    if (position != 0) {
                        vh.borderView.setVisibility(View.VISIBLE);
                        vh.nameView.setTextColor(Color.parseColor("#55be50"));
                    }
                    selectedHolder = vh;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    vh.borderView.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });
    if (position == 0) {
        // With isCustomize set, the slot shows the custom image; the load is skipped when
        // customizeUrl is empty.
        if (model.isCustomize) {
            vh.bodyView.setVisibility(View.VISIBLE);
            vh.addView.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(model.customizeUrl)) {
                // customizeUrl is treated as a file path and given the file scheme so Fresco can
                // read it.
                FrescoLoader.loadImage(context, "file:///" + model.customizeUrl, vh.coverImage, null);
            }
        } else {
            vh.bodyView.setVisibility(View.GONE);
            vh.addView.setVisibility(View.VISIBLE);
        }
        vh.nameView.setText(model.name);
    } else {
        vh.bodyView.setVisibility(View.VISIBLE);
        vh.addView.setVisibility(View.GONE);
        // A match draws the border and highlight colour; any other position resets both, so a
        // recycled holder drops an earlier highlight.
        if (position == selectedPosition&&position!=0) {
            vh.borderView.setVisibility(View.VISIBLE);
            vh.nameView.setTextColor(Color.parseColor("#55be50"));
        } else {
            vh.nameView.setTextColor(Color.parseColor("#ffffff"));
            vh.borderView.setVisibility(View.GONE);
        }
        // thumbnailUrl is a path inside the app's assets.
        FrescoLoader.loadImage(context, "asset:///" + model.thumbnailUrl, vh.coverImage, null);
        vh.nameView.setText(model.name);
    }
}

public void setOnItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
}

@Override
public int getItemCount() {
    // Counts the list last passed to setData.
    return backgroundList.size();
}


/**
 * Looks up the cell's child views once per holder so that binding does not search the layout each
 * time.
 */
class BgViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView coverImage;
    public View borderView;
    public View itemView, addView, bodyView;
    public TextView nameView;

    public BgViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
        borderView = itemView.findViewById(R.id.border_body);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        addView = itemView.findViewById(R.id.ll_add);
        bodyView = itemView.findViewById(R.id.fl_body);
    }
}
}
