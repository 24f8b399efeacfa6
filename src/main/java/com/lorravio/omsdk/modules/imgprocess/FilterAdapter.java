/*
 * Binds a list of filter models to rows showing a preview thumbnail and a name, highlighting the
 * row at selectedPosition. Tapping a row's thumbnail records the new position, converts the
 * model's filter_id to an EYyFilter through valueOf, and passes it to the listener. It then
 * rebinds every row so only the new selection stays highlighted. The first row counts as selected
 * before any tap.
 */
package com.lorravio.omsdk.modules.imgprocess;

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
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.jallefen.filter.EYyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表适配器
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {
    /**
     * Not null after any setFilters call, since a null argument is replaced by an empty list.
     */
    private List<VideoFilterDraftModel> filters = new ArrayList<VideoFilterDraftModel>();
    /**
     * Index of the highlighted row; it starts at 0 and is not reset when setFilters installs a new
     * list.
     */
    private int selectedPosition = 0;
    /**
     * Called from each thumbnail tap with the chosen filter.
     */
    private FilterAdapter.OnFilterSelectedListener listener;
    /**
     * Passed to FrescoLoader when loading each thumbnail.
     */
    private Context context;

    public FilterAdapter(Context context) {
        this.context = context;
    }


    /**
     * A null argument becomes an empty list, so getItemCount returns 0 instead of failing.
     */
    public void setFilters(List<VideoFilterDraftModel> filters) {
        if (null == filters) filters = new ArrayList<>();
        this.filters = filters;
        this.notifyDataSetChanged();
    }

    public void setOnFilterSelectedListener(FilterAdapter.OnFilterSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_video_filter, parent, false);
        return new FilterAdapter.FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoFilterDraftModel model = filters.get(position);

        // Safe to cast because onCreateViewHolder only creates FilterViewHolder.
        FilterAdapter.FilterViewHolder filterHolder = (FilterAdapter.FilterViewHolder) holder;
        // Applies both the selected and the normal style on every bind, because recycled holders
        // keep whatever style was set last.
        if (position == selectedPosition) {
            filterHolder.nameText.setTextColor(Color.parseColor("#55be50"));
            filterHolder.selectedMark.setVisibility(View.VISIBLE);
            filterHolder.border.setBackgroundResource(R.drawable.om_border_corner_green);
        } else {
            filterHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
            filterHolder.selectedMark.setVisibility(View.INVISIBLE);
            filterHolder.border.setBackground(null);
        }

        FrescoLoader.loadImage(context, "res:///" + model.filterDrawableInt, filterHolder.cover, null);
        filterHolder.nameText.setText(model.filter_type);

        filterHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the row was bound; the full refresh below rebinds
                // rows, so the captured value stays current.
                selectedPosition = position;
                LogUtil.d("=== " + filters.get(position).filter_id);
                listener.onFilterSelected(EYyFilter.valueOf(filters.get(position).filter_id));
                // Rebinding all rows lets the previously highlighted row return to the normal
                // style.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Caches row views so binding avoids repeated findViewById calls.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView nameText;
        View border;
        View selectedMark;

        public FilterViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            border = itemView.findViewById(R.id.border_body);
            // The selection mark is the view with id cover, separate from the imgv_cover
            // thumbnail.
            selectedMark = itemView.findViewById(R.id.cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }


    public interface OnFilterSelectedListener {
        public void onFilterSelected(EYyFilter filter);
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }
}
