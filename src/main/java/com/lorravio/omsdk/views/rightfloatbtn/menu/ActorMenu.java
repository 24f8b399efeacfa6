/*
 * Inflates the actor menu and reports direction, action, delete and replace clicks to the
 * callback. Each report carries the actor element id given at construction. A click on the
 * direction button also swaps that button's background to a pressed image. A null callback makes
 * every button a no-op, and then the background is not swapped either.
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
 * 功    能：右侧浮动事件角色菜单
 */
public class ActorMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    /**
     * Kept as a field so the click handler can restyle this button without looking it up again.
     */
    private View directionView;
    private BtnClickListener callback;
    private String actorElementId;

    /**
     * Menu for a selected actor. Every button reports actorElementId, which is empty when the
     * controller had no actor.
     */
    public ActorMenu(FragmentActivity activity, String actorElementId, BtnClickListener callback) {
        this.activity = activity;
        this.actorElementId = actorElementId;
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_actor, null);
        this.callback = callback;
        // Runs after inflation so the lookups find the buttons. clickListener is non-null here
        // because field initializers run before the constructor body.
        bindListeners(view);
    }

    private void bindListeners(View rootView) {
        directionView = rootView.findViewById(R.id.iv_btn_direction);
        directionView.setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_action).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_del).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_replace).setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The return comes before the background change below, so with no callback the
            // direction button keeps its normal look.
            if (callback == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.iv_btn_direction) {
                // Nothing in this class resets this background. The button stays in its pressed
                // look until show builds a new ActorMenu.
                directionView.setBackgroundResource(R.mipmap.om_menu_actor_direction_press);
                callback.onBtnClick(BtnType.direction, actorElementId);
            } else if (id == R.id.iv_btn_action) {
                callback.onBtnClick(BtnType.action, actorElementId);
            } else if (id == R.id.iv_btn_del) {
                callback.onBtnClick(BtnType.delete, actorElementId);
            } else if (id == R.id.iv_btn_replace) {
                callback.onBtnClick(BtnType.replace, actorElementId);
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
