/*
 * Shows past search strings in a RecyclerView, one row per string with a title and a clear button.
 * onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder, which inflates the row
 * layout, and to bindItemViewHolder, which fills it in. A tap on the title is reported through
 * onItemClick and a tap on the clear button through onItemClear, in both cases with the row's
 * string. setItems swaps in a new list and has every row redrawn.
 */
package com.lorravio.omsdk.modules.sourcematerial.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorravio.omsdk.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mItems;
    private OnHistoryActionListener mListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a HistoryViewHolder for every
        // viewType.
        bindItemViewHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SearchHistoryAdapter(Context context, List<String> items) {
        mContext = context;
        mItems = items;
    }

    public void setItems(List<String> items) {
        // The list is kept by reference. notifyDataSetChanged rebinds every row because no
        // narrower change is known.
        mItems = items;
        notifyDataSetChanged();
    }

    public HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_scene_history, parent, false));
    }

    public void setHistoryListener(OnHistoryActionListener listener) {
        mListener = listener;
    }

    public void bindItemViewHolder(HistoryViewHolder holder, final int position) {
        // Rows bound while no listener is set get no click handlers, so set the listener before
        // the list is shown. Each handler reads the list at the position captured here when it
        // fires, not when it was bound.
        holder.titleView.setText(mItems.get(position));
        if (mListener != null) {
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(mItems.get(position));
                }
            });
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClear(mItems.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and mItems.get is never called on a null
        // list.
        return mItems != null ? mItems.size() : 0;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageButton clearButton;
        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            clearButton = (ImageButton) itemView.findViewById(R.id.ibtn_clear_history);
        }
    }

    public interface OnHistoryActionListener {
        public void onItemClick(String item);
        public void onItemClear(String item);
    }
}
