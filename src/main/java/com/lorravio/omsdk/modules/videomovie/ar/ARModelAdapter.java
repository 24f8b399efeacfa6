/*
 * Binds a list of AR models to a RecyclerView that uses one view type, keeping its own backing
 * list that setModels replaces wholesale before redrawing every row. Each bound cover gets a fresh
 * touch listener that toggles the border on press, release and cancel, and on release passes the
 * model at the bound position to the optional listener.
 */
package com.lorravio.omsdk.modules.videomovie.ar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.ARModel;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the AR model list. A cover shows its model's thumbnail, shows its border while
 * pressed and reports the item to the listener when the finger is lifted.
 */
public class ARModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so getItemCount and the
     * touch listeners always read the current contents.
     */
    private List<ARModel> models = new ArrayList<>();
    private OnItemClickListener2 listener;


    public ARModelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later edits to that list reach
     * the adapter only through another setModels call; a null argument throws at addAll after the
     * old items are already cleared.
     */
    public void setModels(List<ARModel> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares this type, which is why onCreateViewHolder ignores viewType and
        // onBindViewHolder can cast each holder to ItemViewHolder.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_ar_model, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        FrescoLoader.loadImage(models.get(position).thumbnail, viewHolder.cover, null);
        // A new listener replaces the previous one on every bind, so a recycled cover reports the
        // model for the position it was last bound to, not the one it first showed.
        viewHolder.cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewHolder.border.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        viewHolder.border.setVisibility(View.INVISIBLE);
                        if (null != listener) {
                            listener.onItemClick(models.get(position));
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        viewHolder.border.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the gesture, so the later ACTION_UP or ACTION_CANCEL
                // events reach this listener after ACTION_DOWN, and the cover's own click handling
                // never runs.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return models.size();
    }


    /**
     * Holds the thumbnail view and the border overlay found in om_item_ar_model.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView cover;
        View border;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            border = itemView.findViewById(R.id.border_body);
        }
    }


    /**
     * Receives the model under a released cover; when no listener is set, a release only hides the
     * border.
     */
    public interface OnItemClickListener2 {
        void onItemClick(ARModel model);
    }

}
