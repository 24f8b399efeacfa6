/*
 * Shows a row of action icons, choosing each icon from the action's type and from whether that row
 * is the selected one, and hides the connector line after the last icon. A click or long click
 * passes the row's current layout position to the item listener and marks that row selected. A
 * click also starts a three-second timer. When the timer ends, it reports the selected action to
 * the select listener if the shared popup is showing, and then dismisses the popup. The popup is
 * built once in the constructor and closes itself on outside touches. Click handlers are attached
 * only to rows bound while an item listener is set.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.models.design.action.DesignActionCameraModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionTurnedModel;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.List;

public class ActionListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Held as passed, not copied. getItemCount treats null as an empty list, and bindItem skips
     * drawing when it is null.
     */
    private List<DesignActionModel> actions;
    /**
     * Clicks and long clicks set it from the layout position, and clearSelection restores it. The
     * click timer's onFinish reads it to choose which action to report.
     */
    private int selectedPosition = -1;//无选中
    /**
     * Read while binding: rows bound while this is null get no click or long-click handlers until
     * they are bound again.
     */
    private ActionItemEventListener itemEventListener;
    /**
     * Created once per adapter and shared by every row. Nothing in this class shows it; it only
     * checks isShowing and dismisses it.
     */
    public PopupWindow popupWindow;
    public View popupView;
    /**
     * Package-private and read only when a click timer finishes. If it is null, the timer only
     * dismisses the popup.
     */
    ActionSelectListener actionSelectListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ActionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public ActionListAdapter(Activity activity, List<DesignActionModel> actions) {
        this.activity = activity;
        popupView = LayoutInflater.from(activity).inflate(R.layout.om_popupwindow, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed. Every other event returns
                // false, so the popup's own views still handle it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        this.actions = actions;
    }

    /**
     * 清除选中
     */
    public void clearSelection() {
        selectedPosition = -1;
        // Every row is redrawn because the previously selected position has already been
        // overwritten and is no longer known.
        notifyDataSetChanged();
    }

    public ActionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.om_item_action, parent, false);
        return new ActionViewHolder(view);
    }

    public void setItemEventListener(ActionItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    class ActionViewHolder extends RecyclerView.ViewHolder {
        public ImageView actionImage;
        public ImageView lineImage;

        public ActionViewHolder(View itemView) {
            super(itemView);
            actionImage = (ImageView) itemView.findViewById(R.id.imgv_action);
            lineImage = (ImageView) itemView.findViewById(R.id.imgv_line);
        }
    }


    /**
     * Draws the icon and connector for one row, then replaces its click handlers. Each handler
     * reads holder.getLayoutPosition() when it fires, so it targets the row's current place rather
     * than the position captured at bind time.
     */
    public void bindItem(final ActionViewHolder holder, final int position) {

        if (actions != null) {

            // The selected flag is computed at bind time, so a row changes between its normal and
            // selected icons only when it is rebound after selectedPosition changes.
            updateIcon(holder, actions.get(position).actionType, actions.get(position), selectedPosition == position);

            // Rows are recycled, so visibility is set both ways. With three actions, position 2
            // hides the connector and positions 0 and 1 show it.
            if(position == actions.size() - 1){
                holder.lineImage.setVisibility(View.GONE);
            }else{
                holder.lineImage.setVisibility(View.VISIBLE);
            }
        }

        if (itemEventListener != null) {
            holder.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemEventListener.onItemClick(v, position);
                    // Marking this row and redrawing all rows moves the selected icon from the old
                    // row to this one.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // Each click starts a new timer with empty ticks, and earlier timers keep
                    // running. Only onFinish acts, three seconds after its own click.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Reports the action at selectedPosition when the timer ends, which is
                            // the latest selected row and not necessarily the row whose click
                            // started this timer. The popup is dismissed whether or not anything
                            // was reported.
                            if(popupWindow.isShowing() && actionSelectListener != null){
                                actionSelectListener.onActionSelected(actions.get(selectedPosition));
                            }
                            popupWindow.dismiss();
                        }
                    }.start();
                }
            });
            holder.actionImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemEventListener.onItemLongClick(holder.actionImage, position);
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // Returning true consumes the long press, so the click handler and its timer
                    // do not also run.
                    return true;
                }
            });
        }
    }

    /**
     * Picks the normal or selected mipmap from the action type. Move and walk share the move icon,
     * leisure also uses it, and any type not listed falls back to the voiceover icon.
     */
    private void updateIcon(ActionViewHolder holder, String type, DesignActionModel actionModel, boolean selected) {
        LogUtil.e("bindActionListItemView", "actType:" + type + " actionModel:" + actionModel);
        switch (type) {
            case "move":
            case "walk":
                if (selected) {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_move_selected);
                } else {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_move);
                }
                break;
            case "chat":
                if (selected) {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_chat_selected);
                } else {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_chat);
                }
                break;
            case "turned":
                // Only models of the turned subclass get an icon here. For any other model with
                // this type, no background is set and the view keeps the background it already
                // had.
                if (actionModel instanceof DesignActionTurnedModel) {
                    // Idle and sit compare the stored motion value and also the name that
                    // LocalDataManager returns when that value is used as an id. The last case
                    // compares only that name.
                    if (((DesignActionTurnedModel) actionModel).gbztmotionType.equalsIgnoreCase("idle")
                            || "站立".equalsIgnoreCase(LocalDataManager.getInstance().getActionNameById(((DesignActionTurnedModel) actionModel).gbztmotionType))) {
                        if (selected) {
                            holder.actionImage.setBackgroundResource(R.mipmap.om_icon_idle_selected);
                        } else {
                            holder.actionImage.setBackgroundResource(R.mipmap.om_icon_idle);
                        }
                    } else if (((DesignActionTurnedModel) actionModel).gbztmotionType.equalsIgnoreCase("sit")
                            || LocalDataManager.getInstance().getActionNameById(((DesignActionTurnedModel) actionModel).gbztmotionType).equalsIgnoreCase("坐着")) {
                        if (selected) {
                            holder.actionImage.setBackgroundResource(R.mipmap.om_icon_sit_selected);
                        } else {
                            holder.actionImage.setBackgroundResource(R.mipmap.om_icon_sit);
                        }
                    } else {
                        // When neither idle nor sit matches and the looked-up name is not this one
                        // either, this branch sets no background.
                        if (LocalDataManager.getInstance().getActionNameById(((DesignActionTurnedModel) actionModel).gbztmotionType).equalsIgnoreCase("躺着不动")) {
                            if (selected) {
                                holder.actionImage.setBackgroundResource(R.mipmap.om_icon_move_selected);
                            } else {
                                holder.actionImage.setBackgroundResource(R.mipmap.om_icon_move);
                            }
                        }
                    }
                }
                break;
            case "leisure":
                if (selected) {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_move_selected);
                } else {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_move);
                }
                break;
            case "bgsound":
                if (selected) {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_bgsound_selected);
                } else {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_bgsound);
                }
                break;
            case "voiceover":
                if (selected) {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_voiceover_selected);
                } else {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_voiceover);
                }
                break;
            case "camera":
                if (actionModel instanceof DesignActionCameraModel) {
                    String cameraState = "";
                    // Compares the target and original X scales parsed from strings. Both sides
                    // are multiplied by the same factor, so their order is unchanged. For example,
                    // target 1.5 and original 1.0 give 1500000 > 1000000, which means zoom-in;
                    // equal scales fall through to zoom-out. A non-numeric string makes
                    // Float.valueOf throw NumberFormatException.
                    if (Float.valueOf(((DesignActionCameraModel) actionModel).targetDScaleX) * 1000000 > Float.valueOf(((DesignActionCameraModel) actionModel).originalDScaleX) * 1000000) {
                        cameraState = "camera_zoomin";
                    } else {
                        cameraState = "camera_zoomout";
                    }

                    // The state string only feeds this inner switch, and its two cases cover both
                    // values assigned above.
                    switch (cameraState) {
                        case "camera_zoomin":
                            if (selected) {
                                holder.actionImage.setBackgroundResource(R.mipmap.om_icon_camera_zoomin_selected);
                            } else {
                                holder.actionImage.setBackgroundResource(R.mipmap.om_icon_camera_zoomin);
                            }
                            break;
                        case "camera_zoomout":
                            if (selected) {
                                holder.actionImage.setBackgroundResource(R.mipmap.om_icon_camera_zoomout_selected);
                            } else {
                                holder.actionImage.setBackgroundResource(R.mipmap.om_icon_camera_zoomout);
                            }
                            break;
                    }
                }

                break;
            case "public":
                if (selected) {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_prop_action_selected);
                } else {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_prop_action);
                }
                break;
            default:
                if (selected) {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_voiceover_selected);
                } else {
                    holder.actionImage.setBackgroundResource(R.mipmap.om_icon_voiceover);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return actions != null ? actions.size() : 0;
    }

    /**
     * The positions passed to both callbacks are layout positions read when the event fires.
     */
    public interface ActionItemEventListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    //回调接口
    public interface ActionSelectListener {
        void onActionSelected(DesignActionModel model);
    }


}
