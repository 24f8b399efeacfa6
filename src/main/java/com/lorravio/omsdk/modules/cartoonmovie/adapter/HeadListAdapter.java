/*
 * Shows custom head choices as images and draws a border on the selected one. Entries whose id is
 * "-1" show a built-in image from resources, and the rest load from the app's assets. Clicking an
 * item's frame makes it the selection, redraws every item, and then passes the position to the
 * listener. getSelectedHead, getSelectedIndex and getHead let callers read the choice back.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.CustomFigureHead;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.List;

public class HeadListAdapter extends RecyclerView.Adapter {

    private List<CustomFigureHead> heads;
    /**
     * Starts at the second entry, so the second head is highlighted and returned by
     * getSelectedHead until a click changes it. The list needs at least two entries for that read
     * to succeed.
     */
    private int selectedIndex = 1;
    private OnItemClickListener itemClickListener;
    private Activity activity;

    public HeadListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setHeads(List<CustomFigureHead> heads) {
        this.heads = heads;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HeadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public HeadViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.om_item_custom_figure_head, parent, false);
        return new HeadViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemEventListener) {
        this.itemClickListener = itemEventListener;
    }

    public void bindItem(final HeadViewHolder holder, final int position) {
        if (position == selectedIndex) {
            holder.borderView.setVisibility(View.VISIBLE);
        } else {
            holder.borderView.setVisibility(View.INVISIBLE);
        }

        String uriStr = "asset:///";
        String headId = heads.get(position).id;
        if ("-1".equalsIgnoreCase(headId)) {
            uriStr = "res:///";
            FrescoLoader.loadImage(activity, uriStr + R.mipmap.om_custom_figure_head_null, holder.backgroundImage, null);
        } else {
            String figureHeadUrl = heads.get(position).assetsUrl;
            FrescoLoader.loadImage(activity, uriStr + figureHeadUrl, holder.backgroundImage, null);
        }

        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the body list: select, invalidate, then notify, so the listener
                // reads the new selection.
                selectedIndex = position;
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public CustomFigureHead getSelectedHead() {
        return selectedIndex < 0 ? null : heads.get(selectedIndex);
    }

    /**
     * Lets callers compare a position with the selection without fetching the head.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public CustomFigureHead getHead(int index){
        return heads.get(index);
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView backgroundImage, headImage;
        public View borderView;
        public View frame;

        public HeadViewHolder(View itemView) {
            super(itemView);
            backgroundImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            borderView = itemView.findViewById(R.id.border_body);
            headImage.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#ffffff")));
            frame = itemView.findViewById(R.id.fl);
        }
    }

    @Override
    public int getItemCount() {
        return heads != null ? heads.size() : 0;
    }
}
