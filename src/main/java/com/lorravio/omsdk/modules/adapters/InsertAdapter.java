/*
 * Fills a RecyclerView with insert options whose icons and titles come from two parallel resource
 * arrays loaded once in the constructor. The icon resource ids are copied out before the typed
 * array is recycled. Each bound row forwards clicks to an optional listener, passing the row's
 * current position.
 */
package com.lorravio.omsdk.modules.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class InsertAdapter extends RecyclerView.Adapter<InsertAdapter.InsertViewHolder> {
    /**
     * Recycled at the end of the constructor; after that only its non-null reference is checked.
     */
    private TypedArray iconArray;
    int[] iconResIds;
    private String[] titleArray;
    private OnItemClickListener2 listener;

    public InsertAdapter(Context context) {
        // Row i uses iconResIds[i] and titleArray[i], so the icon array needs at least as many
        // entries as the title array, or binding throws ArrayIndexOutOfBoundsException.
        iconArray = context.getResources().obtainTypedArray(R.array.iv_insert);
        titleArray = context.getResources().getStringArray(R.array.tv_insert);
        int len = iconArray.length();
        iconResIds = new int[len];
        for (int i = 0; i < len; i++) {
            // A missing or non-resource entry falls back to id 0.
            iconResIds[i] = iconArray.getResourceId(i, 0);
        }
        // The ids are copied first because a TypedArray must not be read after recycle.
        iconArray.recycle();
    }

    @Override
    public int getItemCount() {
        // iconArray is always assigned by the constructor, so in practice this returns
        // titleArray.length.
        return iconArray != null ? titleArray.length : 0;
    }

    @Override
    public InsertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_insert, parent, false);
        return new InsertViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final InsertViewHolder holder, int position) {
        holder.titleView.setText(titleArray[position]);
        holder.iconView.setImageResource(iconResIds[position]);

        // The listener is read at bind time, so a listener set after rows are bound takes effect
        // only once they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position at click time, not the captured
                    // bind position; the third argument is always null.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos, null);
                }
            });
        }
    }

    class InsertViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public InsertViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_insert);
            titleView = (TextView) itemView.findViewById(R.id.tv_insert);
        }
    }
}
