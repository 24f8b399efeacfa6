/*
 * Shows a list of strings as behaviour rows, highlighting the row at selectedPosition and passing
 * the clicked string to a listener with the actor as the view's tag. setItems copies the strings
 * only when setRoleAndActor has set both a role and an actor; otherwise it leaves the list empty.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class TextBehaviorAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Items are copied into this list, so later changes to the caller's list don't affect the
     * rows.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener2 itemClickListener;
    private int selectedPosition = -1;
    private Object lock = new Object();
    private RoleScModel role;
    private BaseActorFO actor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TextBehaviorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TextBehaviorAdapter(Activity activity) {
        context = activity;
    }

    /**
     * Must precede setItems for any rows to appear.
     */
    public void setRoleAndActor(RoleScModel role, BaseActorFO actor) {
        this.actor = actor;
        this.role = role;
    }

    /**
     * A null list leaves everything unchanged; a missing role or actor still clears the rows and
     * notifies.
     */
    public void setItems(List<String> items, int selectedPosition) {
        if (items != null) {
            this.selectedPosition = selectedPosition;
            this.items.clear();
            if (role != null && actor != null) {
                for (int i = 0; i < items.size(); i++) {
                    this.items.add(items.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    class TextBehaviorViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextBehaviorViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_behavior);
        }
    }

    public TextBehaviorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_behavior_1, parent, false);
        return new TextBehaviorViewHolder(itemView);
    }

    public void bindItem(final TextBehaviorViewHolder viewHolder, final int position) {
        synchronized (lock) {

            // Positions at or past the end of items leave the holder as it was.
            if (position < items.size()) {
                // Set on every bind because holders are recycled; only the selected row gets the
                // pressed drawable.
                if (selectedPosition == position) {
                    viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.om_round_borther_actor_behavior_bg_press));
                } else {
                    viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.om_round_borther_actor_behavior_bg));
                }

                String item = items.get(position);
                viewHolder.textView.setText(item);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The listener can read the actor back from the view's tag.
                            v.setTag(actor);
                            // Looks up the string at click time using the position captured when
                            // the row was bound.
                            itemClickListener.onItemClick(v, position, items.get(position));
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
