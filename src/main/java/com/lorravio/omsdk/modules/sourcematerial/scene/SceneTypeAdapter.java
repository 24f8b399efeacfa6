/*
 * Binds a list of category names to a RecyclerView, with one row per SearchScTypeBean.DataBean
 * showing its type_name. Row creation and binding go through the public createTypeHolder and
 * bindTypeHolder, and taps or long presses on a row are passed to OnTypeClickListener with the
 * row's current layout position.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.net.beans.SearchScTypeBean;

import java.util.List;

/**
 * 素材中心 - 场景分类适配器
 */

public class SceneTypeAdapter extends RecyclerView.Adapter {

    private Context              context;
    private List<SearchScTypeBean.DataBean> typeList;
    private OnTypeClickListener  listener;

    public SceneTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and rebinds all rows; null gives zero rows.
     */
    public void setData(List<SearchScTypeBean.DataBean> typeList) {
        this.typeList = typeList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeHolder(parent, viewType);
    }

    /**
     * Every row inflates the same layout, whatever the viewType.
     */
    public TypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_scene_type, parent, false);
        return new TypeViewHolder(itemView);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTypeHolder((TypeViewHolder) holder, position);
    }

    /**
     * Handlers are attached only if a listener is already set, and they read getLayoutPosition at
     * tap time so that moved rows report where they are now.
     */
    public void bindTypeHolder(final TypeViewHolder holder, int position) {
        // With no list, the name text is left as it was, but handlers are still attached.
        if (typeList != null && typeList.size() != 0) {
            holder.nameText.setText(typeList.get(position).type_name);
        }
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int holderPosition = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, holderPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int holderPosition = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, holderPosition);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // No list means no rows.
        return typeList != null ? typeList.size() : 0;
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public TypeViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * position is the index into the list given to setData.
     */
    public interface OnTypeClickListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }
}
