/*
 * Inflates a two-button layout and reports a click on confirm or cancel to the callback. Each
 * report carries the actor element id given at construction. A null callback turns both buttons
 * into no-ops.
 */
package com.lorravio.omsdk.views.rightfloatbtn.menu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnClickListener;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnType;
import com.lorravio.omsdk.views.rightfloatbtn.common.RightFloatBtnBase;

/**
 * 功    能：右侧浮动事件动作结束菜单
 */
public class ActionEndMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    private BtnClickListener callback;
    private String actorElementId;

    /**
     * Confirm and cancel pair for ending an action. Both buttons report the actorElementId given here,
     * which is empty when the controller had no actor.
     */
    public ActionEndMenu(FragmentActivity activity, String actorElementId, BtnClickListener callback) {
        this.activity = activity;
        this.actorElementId = actorElementId;
        // Inflating with a null parent returns the layout's root view itself. The controller
        // attaches it to its container afterwards.
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_action_end, null);
        // The tag marks this root view so other code can find it by tag; nothing in this class
        // reads it.
        view.setTag("action_end");
        this.callback = callback;
        // This must run after inflation, because it looks up the buttons inside view. The
        // clickListener field is already set here, since field initializers run before the
        // constructor body.
        bindListeners(view);
    }

    private void bindListeners(View rootView) {
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and picks the reported BtnType by the id of the clicked
     * view.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.tv_confirm) {
                callback.onBtnClick(BtnType.confirm, actorElementId);
            } else if (id == R.id.tv_cancel) {
                callback.onBtnClick(BtnType.cancel, actorElementId);
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
