/*
 * Shows a list of motion names as text items and highlights the one at a chosen index. setMotions
 * replaces the list and the index together under a lock and redraws. Binding takes the same lock
 * and ignores positions past the end of the list. A click passes the view, tagged with the current
 * actor, to the item listener along with the position and the motion.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

public class BehaviorListAdapter extends RecyclerView.Adapter {

    private List<RoleMotionModel.DataBean.MotionListBean> motions;
    private Context context;
    private OnItemClickListener2 itemClickListener;
    /**
     * Both setMotions and bindItem hold this lock, so a bind never sees a new list paired with an
     * old selection.
     */
    private Object lock = new Object();
    /**
     * Only setMotions changes this; clicks do not move the highlight. It starts at 0, so the first
     * row is highlighted until setMotions passes another index.
     */
    private int selectedIndex = 0;
    private BaseActorFO actor;

    public void setActor(BaseActorFO actor) {
        this.actor = actor;
    }

    public void setMotions(List<RoleMotionModel.DataBean.MotionListBean> motions, int selectedIndex) {
        synchronized (lock) {
            this.selectedIndex = selectedIndex;
            this.motions = motions;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((BehaviorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public BehaviorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // resources for the item backgrounds come from this context
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.om_item_behavior_1, parent, false);
        return new BehaviorViewHolder(view);
    }

    public void bindItem(final BehaviorViewHolder holder, final int position) {
        synchronized (lock) {
            // Skips any position past the end of the current list instead of reading out of range.
            if (position < motions.size()) {
                if (selectedIndex == position) {
                    holder.nameText.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.om_round_borther_actor_behavior_bg_press));
                } else {
                    holder.nameText.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.om_round_borther_actor_behavior_bg));
                }
                RoleMotionModel.DataBean.MotionListBean model = motions.get(position);
                holder.nameText.setText(model.getName());
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            // The actor is attached at click time, so the listener gets whatever
                            // setActor last stored, which may be null.
                            view.setTag(actor);
                            // Uses the position captured at bind time, not the holder's current
                            // layout position.
                            itemClickListener.onItemClick(view, position, motions.get(position));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return motions != null ? motions.size() : 0;
    }


    class BehaviorViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public BehaviorViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_behavior);
        }
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
