/*
 * Shows a fixed grid of edit tools, each an icon with a label taken from resource arrays. The
 * constructor picks one of two array pairs by its show flag, copies the icon resource ids into
 * iconIds and releases the TypedArray, so binding only indexes labels and iconIds by position.
 * Clicks go to an OnItemClickListener2 with the row view and its current layout position.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class VideoEditGridAdapter extends RecyclerView.Adapter {

    private TypedArray iconArray;
    private String[] labels;
    private DidianDraftModel draft;
    private OnItemClickListener2 itemClickListener;

    int[] iconIds;

    private boolean withTransition = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VideoEditGridAdapter(Context context, DidianDraftModel draft, boolean show) {
        this.draft = draft;
        // When show is true the full arrays are used; when false, the arrays whose names end in
        // no_transition are used instead.
        if (show) {
            iconArray = context.getResources().obtainTypedArray(R.array.iv_video_edit);
            labels = context.getResources().getStringArray(R.array.tv_video_edit);
        } else {
            iconArray = context.getResources().obtainTypedArray(R.array.iv_video_edit_no_transition);
            labels = context.getResources().getStringArray(R.array.tv_video_edit_no_transition);
        }
        int size = iconArray.length();
        iconIds = new int[size];
        // getResourceId falls back to 0 for an entry that is not a resource, and that 0 is what
        // the row later passes to setImageResource.
        for (int i = 0; i < size; i++) {
            iconIds[i] = iconArray.getResourceId(i , 0);
        }
        // After recycling, only the copied ids are read. The field still holds a non-null
        // reference, which getItemCount checks.
        iconArray.recycle();
        withTransition = show;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_insert, parent, false);
        return new ItemViewHolder(rootView);
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindItemViewHolder(final ItemViewHolder holder, int position) {
        // labels and iconIds are indexed by the same position, so the icon array needs at least as
        // many entries as the label array.
        holder.labelView.setText(labels[position]);
        holder.iconView.setImageResource(iconIds[position]);
        // The handler is attached only at bind time, so the listener must be set before rows are
        // bound; rows bound earlier keep no handler until they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than using the bound one, so it
                    // stays current if items have moved since binding.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position, null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (iconArray != null) {
            // iconArray is never null once the constructor has run, so the count is the number of
            // labels.
            count = labels.length;
        }
        return count;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_insert);
            labelView = (TextView) itemView.findViewById(R.id.tv_insert);
        }
    }

}
