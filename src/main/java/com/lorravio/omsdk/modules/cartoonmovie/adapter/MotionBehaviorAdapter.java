/*
 * Builds the list of motions an actor can perform from (key, label) pairs and shows each as a
 * labelled text row, highlighting the row at selectedPosition. setMotions resolves each key
 * through the role and, for a DragonBoneActor, drops motions that don't fit its leisure state or
 * facing direction. setRoleAndActor must be called before setMotions, or the list is cleared and
 * left empty. On click the row's motion goes to the listener, with the actor set as the clicked
 * view's tag.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.fo.DragonBoneActor;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class MotionBehaviorAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Each Pair holds a MotionItem as first and the row label as second; bindItem casts second to
     * String.
     */
    private List<Pair> items = new ArrayList<>();
    private OnItemClickListener2 itemClickListener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Held by bindItem while it reads items and selectedPosition.
     */
    private Object lock = new Object();
    private RoleScModel role;
    private BaseActorFO actor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MotionBehaviorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MotionBehaviorAdapter(Activity activity) {
        context = activity;
    }

    /**
     * Both values are needed before setMotions; if either is null, setMotions clears the list and
     * adds nothing.
     */
    public void setRoleAndActor(RoleScModel role, BaseActorFO actor) {
        this.actor = actor;
        this.role = role;
    }

    /**
     * Captures the bean's hasPositionChange when the item is built, so the click handler can write
     * that value back onto the bean before passing it on.
     */
    class MotionItem {
        public RoleMotionModel.DataBean.MotionListBean motion;
        public boolean positionChanged = false;

        public MotionItem(RoleMotionModel.DataBean.MotionListBean bean) {
            this.motion = bean;
            this.positionChanged = bean.hasPositionChange;
        }
    }


    /**
     * A null array leaves items, selection and the view untouched. Otherwise each pair's first
     * goes to role.getExisitAction and its second becomes the label; keys that resolve to null are
     * skipped, so the list can be shorter than the array.
     */
    public void setMotions(Pair [] motions, int selectedPosition) {
        if (motions != null) {
            this.selectedPosition = selectedPosition;
            items.clear();
            if (role != null && actor != null) {

                for (int i = 0; i < motions.length; i++) {

                    RoleMotionModel.DataBean.MotionListBean motion = role.getExisitAction(motions[i]);

                    if (motion != null) {
                        if (actor instanceof DragonBoneActor) {
                            DragonBoneActor dragonBoneActor = (DragonBoneActor) actor;
                            if (dragonBoneActor.isLeisureAction()) {

                                // 闲暇动作排除 idleMotion，talkMotion, sitCenterMotion,sitLeftMotion,sitRightMotion, hasPositionChmotion
                                if (motion.hasPositionChange || motion.isTalkMotion() || motion.isIdleMotion() || motion.isSitMotion()) {
                                    continue;
                                } else {
                                    // 根据方向过滤
                                    int directionIndex = PositionDirectionHelper.toModelDirection(((DragonBoneActor) actor).getDirection());
                                    if (motion.getDirection().getSeldir().split(",")[directionIndex].equals("1")) {
                                        items.add(new Pair(new MotionItem(motion), motions[i].second));
                                    }
                                }
                            } else {

                                // 根据方向过滤
                                int directionIndex = PositionDirectionHelper.toModelDirection(((DragonBoneActor) actor).getDirection());
                                if (motion.getDirection().getSeldir().split(",")[directionIndex].equals("1")) {
                                    items.add(new Pair(new MotionItem(motion), motions[i].second));
                                }
                            }
                        } else {
                            // Actors other than DragonBoneActor get every motion the role
                            // resolves, with no direction or leisure filtering.
                            items.add(new Pair(new MotionItem(motion), motions[i].second));
                        }
                    }
                }
            }
            // Runs even when role or actor is missing, so the view drops the previous rows.
            notifyDataSetChanged();
        }
    }

    class MotionBehaviorViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MotionBehaviorViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_behavior);
        }
    }

    public MotionBehaviorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_behavior_1, parent, false);
        return new MotionBehaviorViewHolder(itemView);
    }

    public void bindItem(final MotionBehaviorViewHolder viewHolder, final int position) {

        synchronized (lock) {
            // Positions at or past the end of items leave the holder as it was.
            if (position < items.size()) {
                // The background is set on every bind because holders are recycled; only the
                // selected row gets the pressed drawable.
                if (selectedPosition == position) {
                    viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.om_round_borther_actor_behavior_bg_press));
                } else {
                    viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.om_round_borther_actor_behavior_bg));
                }

                Pair pair = items.get(position);
                viewHolder.textView.setText((String) pair.second);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The listener can read the actor back from the view's tag.
                            v.setTag(actor);

                            MotionItem item = (MotionItem) items.get(position).first;
                            // Writes the flag captured at construction back onto the shared bean,
                            // so the listener receives the motion with that value.
                            item.motion.hasPositionChange = item.positionChanged;

                            itemClickListener.onItemClick(v, position, item.motion);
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
