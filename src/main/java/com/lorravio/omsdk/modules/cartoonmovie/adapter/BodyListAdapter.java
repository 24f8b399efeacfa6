/*
 * Shows custom body choices as images loaded from the app's assets, with a border on the selected
 * one. A click on an item's frame moves the selection, redraws every item so the old border
 * clears, and then passes the position to the listener. Callers read the choice back through
 * getSelectedBody or getBody, both of which index the list directly.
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
import com.lorravio.omsdk.models.CustomFigureBody;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.List;

public class BodyListAdapter extends RecyclerView.Adapter {

    private List<CustomFigureBody> bodies;
    /**
     * Starts at the first body, and only clicks change it. setBodies does not reset it.
     */
    private int selectedIndex = 0;
    private OnItemClickListener itemClickListener;
    private Activity activity;

    public BodyListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setBodies(List<CustomFigureBody> bodies) {
        this.bodies = bodies;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BodyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public BodyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.om_item_custom_figure_body, parent, false);
        return new BodyViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemEventListener) {
        this.itemClickListener = itemEventListener;
    }

    public void bindItem(final BodyViewHolder holder, final int position) {
        // INVISIBLE rather than GONE keeps the border's space, so selected and unselected items
        // stay the same size.
        if (position == selectedIndex) {
            holder.borderView.setVisibility(View.VISIBLE);
        } else {
            holder.borderView.setVisibility(View.INVISIBLE);
        }

        String figureHeadUrl = bodies.get(position).assetsUrl;
        String uriStr = "asset:///";
        FrescoLoader.loadImage(activity, uriStr + figureHeadUrl, holder.backgroundImage, null);

        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated and the list invalidated before the listener is called,
                // so a listener that calls getSelectedBody gets this item.
                selectedIndex = position;
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public CustomFigureBody getSelectedBody() {
        // Returns null only for a negative index, which this class never sets. Otherwise the list
        // must hold an item at that index.
        return selectedIndex < 0 ? null : bodies.get(selectedIndex);
    }

    public CustomFigureBody getBody(int index){
        return bodies.get(index);
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView backgroundImage, bodyImage;
        public View borderView;
        public View frame;

        public BodyViewHolder(View itemView) {
            super(itemView);
            backgroundImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            bodyImage = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            borderView = itemView.findViewById(R.id.border_body);
            // bodyImage shows a white placeholder; this adapter loads images only into
            // backgroundImage.
            bodyImage.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#ffffff")));
            frame = itemView.findViewById(R.id.fl);
        }
    }

    @Override
    public int getItemCount() {
        return bodies != null ? bodies.size() : 0;
    }
}
