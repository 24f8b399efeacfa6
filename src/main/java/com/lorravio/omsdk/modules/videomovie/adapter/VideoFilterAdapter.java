/*
 * Lists filters as preview tiles with names and highlights every row whose EYyFilter value matches
 * selectedFilter. Selection is keyed by the filter value rather than by position, so it survives
 * setFilters and outside calls to setSelectedFilter. A click stores the row's filter value,
 * rebinds every row, then passes the row's model to the shared VideoFilterModel.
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
import com.lorravio.omsdk.models.draft.VideoFilterDraftModel;
import com.lorravio.omsdk.modules.videomovie.filter.VideoFilterModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.jallefen.filter.EYyFilter;

import java.util.ArrayList;
import java.util.List;

public class VideoFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    private List<VideoFilterDraftModel> filters = new ArrayList<>();
    private Context context;
    /**
     * Starts at eNull, so a row whose model carries eNull is highlighted before any click.
     */
    private EYyFilter selectedFilter = EYyFilter.eNull;
    private VideoFilterModel filterModel;

    public VideoFilterAdapter(Context context, VideoFilterModel filterModel) {
        this.context = context;
        this.filterModel = filterModel;
    }

    public void setSelectedFilter(EYyFilter filter) {
        this.selectedFilter = filter;
        notifyDataSetChanged();
    }

    public void setFilters(List<VideoFilterDraftModel> filterModels) {
        // A null list becomes an empty one, so counting and binding never see null.
        filters = filterModels == null ? new ArrayList<VideoFilterDraftModel>() : filterModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoFilterDraftModel filterModel = filters.get(position);
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        // Rows are compared by enum value, so several rows with the same value are highlighted
        // together. Both branches set all three views, because holders are recycled.
        if (filterModel.mEYyFilter == selectedFilter) {
            viewHolder.nameText.setTextColor(Color.parseColor("#55be50"));
            viewHolder.selectedMask.setVisibility(View.VISIBLE);
            viewHolder.borderView.setBackgroundResource(R.drawable.om_border_corner_green);
        } else {
            viewHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.selectedMask.setVisibility(View.INVISIBLE);
            viewHolder.borderView.setBackground(null);
        }
        FrescoLoader.loadImage(context, "res:///" + filterModel.filterDrawableInt, viewHolder.coverView, null);
        viewHolder.nameText.setText(filterModel.filter_type);
        viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the enum value is stored; the rebind that follows restyles every row from
                // it.
                selectedFilter = filterModel.mEYyFilter;
                notifyDataSetChanged();
                // The local filterModel shadows the field here, which is why the shared model is
                // reached through VideoFilterAdapter.this.
                VideoFilterAdapter.this.filterModel.setFilter(filterModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        View borderView;
        TextView nameText;
        View selectedMask;

        public FilterViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            borderView = itemView.findViewById(R.id.border_body);
            selectedMask = itemView.findViewById(R.id.cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
