/*
 * Inflates the prop menu for one actor and reports appear, dismiss, move, delete and green-screen
 * clicks with that actor's element id. While binding, it reads the actor's element model to decide
 * whether the green-screen button is shown. The id is captured once at construction, so later
 * changes to the actor's id are not reported. A null callback makes every button a no-op.
 */
package com.lorravio.omsdk.views.rightfloatbtn.menu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnClickListener;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnType;
import com.lorravio.omsdk.views.rightfloatbtn.common.RightFloatBtnBase;

/**
 * 功    能：右侧浮动事件道具菜单
 */
public class PropMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    private BtnClickListener callback;
    private String actorElementId;
    /**
     * Kept so bindListeners can read the element model; it is only used during construction.
     */
    private BaseActorFO actor;

    public PropMenu(FragmentActivity activity, BaseActorFO actor, BtnClickListener callback) {
        this.activity = activity;
        // Dereferences actor, so a null actor throws here before anything is inflated.
        this.actorElementId = actor.getElementId();
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_prop, null);
        this.callback = callback;
        this.actor = actor;

        // Must come after actor is assigned, because bindListeners reads actor.getElementModel().
        bindListeners(view);
    }

    private void bindListeners(View rootView) {
        View greenScreenButton = rootView.findViewById(R.id.iv_btn_greenScreen);

        // The model is dereferenced below without a null check, so getElementModel must return
        // non-null here.
        DesignElementModel elementModel = actor.getElementModel();
        // Writes the model's string form to the warning log each time a prop menu is built.
        LogUtil.w("=========================================== " + elementModel);
        // The green-screen button shows only for a non-null url containing "def" but not ".gif",
        // matched case-sensitively. Example: "a/def/b.png" shows it, "a/def/b.gif" hides it,
        // "a/b.png" hides it, and a null url hides it.
        if (elementModel.url != null && elementModel.url.contains("def") && !elementModel.url.contains(".gif")) {
            greenScreenButton.setVisibility(View.VISIBLE);
        } else {
            greenScreenButton.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is GONE; a gone view cannot be clicked, so
        // no greenScreen report comes from it then.
        greenScreenButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_appear).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_dismiss).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_move).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_del).setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.iv_btn_appear) {
                callback.onBtnClick(BtnType.appear, actorElementId);
            } else if (id == R.id.iv_btn_dismiss) {
                callback.onBtnClick(BtnType.dismiss, actorElementId);
            } else if (id == R.id.iv_btn_move) {
                callback.onBtnClick(BtnType.move, actorElementId);
            } else if (id == R.id.iv_btn_del) {
                callback.onBtnClick(BtnType.delete, actorElementId);
            } else if (id == R.id.iv_btn_greenScreen) {
                callback.onBtnClick(BtnType.greenScreen, actorElementId);
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
