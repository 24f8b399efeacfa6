/*
 * Shows past search strings in a RecyclerView, one text row each, and reports a tapped string
 * through onItemSelected. Unlike the adapter with a clear button, these rows carry only the title.
 * Holders come from createItemViewHolder, which inflates the row layout. bindItemViewHolder sets
 * the text and, when a listener is present, the click handler. setItems swaps the list reference
 * and asks the view to rebind everything.
 */
package com.lorravio.omsdk.modules.sourcematerial.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;

import java.util.List;

public class SearchHistoryLandscapeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mItems;
    private OnHistorySelectedListener mListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a LandscapeHistoryViewHolder for every
        // viewType.
        bindItemViewHolder((LandscapeHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SearchHistoryLandscapeAdapter(Context context, List<String> items) {
        mContext = context;
        mItems = items;
    }

    public void setItems(List<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public LandscapeHistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LandscapeHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_scene_history_landscape, parent, false));
    }

    public void setHistoryListener(OnHistorySelectedListener listener) {
        mListener = listener;
    }

    public void bindItemViewHolder(LandscapeHistoryViewHolder holder, final int position) {
        // A listener set after a row is bound has no effect on that row until it is bound again.
        // The handler looks the string up at the captured position when tapped.
        holder.titleView.setText(mItems.get(position));
        if (mListener != null) {
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelected(mItems.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItemViewHolder is never reached with a null list.
        return mItems != null ? mItems.size() : 0;
    }

    class LandscapeHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public LandscapeHistoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnHistorySelectedListener {
        public void onItemSelected(String item);
    }
}
