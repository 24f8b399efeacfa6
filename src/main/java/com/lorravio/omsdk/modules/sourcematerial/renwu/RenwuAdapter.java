/*
 * Feeds the grid of ManageRenwuActivity: each tile shows an item's name and an image read from
 * local storage. Tapping a tile toggles it in a selection map keyed by item id. Each change is
 * pushed to the SelectionListener as the new selection count. setItems and clearSelection both
 * empty the map and redraw all tiles. onBindViewHolder and onCreateViewHolder only forward to
 * bindItem and createItemViewHolder.
 */
package com.lorravio.omsdk.modules.sourcematerial.renwu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 人物管理列表适配器
 */
public class RenwuAdapter extends RecyclerView.Adapter {
    private Context context;
    private SelectionListener listener;
    //已选择删除的人物
    private HashMap<String, ScModel> selected;
    //列表项的数据
    private List<ScModel> items;

    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }

    public RenwuAdapter(Context context) {
        this.context = context;
        selected = new HashMap<>();
    }

    /**
     * Replacing the data drops the old selection, so ids from the previous list cannot stay
     * selected.
     */
    public void setItems(List<ScModel> items) {
        this.items = items;
        selected.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }
    /**
     * Returns the live map rather than a copy, so later taps or clearSelection change what the
     * caller holds.
     */
    public HashMap<String, ScModel> getSelected() {
        return selected;
    }

    /**
     * The second argument receives the view type from onCreateViewHolder and is not used.
     */
    public RenwuViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_renwu_down, parent, false);
        return new RenwuViewHolder(view);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Views are recycled, so both branches set the background and the check mark explicitly;
     * otherwise a reused tile would keep the previous item's checked look.
     */
    public void bindItem(final RenwuViewHolder holder, int position) {

        final ScModel model = items.get(position);
        LogUtil.d("===== " + model.getId());
        if (selected.containsKey(model.getId())) {
            holder.rlData.setBackgroundResource(R.drawable.om_round_white_bg_gree);
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivCheck.setBackgroundResource(R.mipmap.om_ic_sc_check);
        } else {
            holder.rlData.setBackgroundResource(R.drawable.om_round_white_no_bother_bg);
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }
        holder.tvName.setText(model.getName());
        FrescoLoader.loadImage("file:///" + FilePathManager.MATERIAL_PATH + model.getDownloadPath() + "idlebig" + ".png"
                , holder.sdvRenwu, null);

        // Without a listener, tiles get no click handler and cannot be selected; the handler
        // updates this holder's views directly rather than rebinding, then reports the new map
        // size.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.containsKey(model.getId())) {
                        holder.rlData.setBackgroundResource(R.drawable.om_round_white_no_bother_bg);
                        holder.ivCheck.setVisibility(View.INVISIBLE);
                        selected.remove(model.getId());
                    } else {
                        holder.rlData.setBackgroundResource(R.drawable.om_round_white_bg_gree);
                        holder.ivCheck.setVisibility(View.VISIBLE);
                        holder.ivCheck.setBackgroundResource(R.mipmap.om_ic_sc_check);
                        selected.put(model.getId(), model);
                    }
                    // Example: tapping two different tiles and then the first one again reports 1,
                    // 2 and then 1.
                    listener.onSelectionChanged(selected.size());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Before setItems runs, items is null and the grid shows nothing.
        return items != null ? items.size() : 0;
    }

    class RenwuViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlData;
        public SimpleDraweeView sdvRenwu;
        public TextView tvName;
        public SimpleDraweeView ivCheck;

        public RenwuViewHolder(View view) {
            super(view);
            rlData = (RelativeLayout) view.findViewById(R.id.rl_data);
            sdvRenwu = (SimpleDraweeView) view.findViewById(R.id.sdv_renwu);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            // The check mark is the view with id ibtn_down, held as a SimpleDraweeView.
            ivCheck = (SimpleDraweeView) view.findViewById(R.id.ibtn_down);
        }
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((RenwuViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
}
