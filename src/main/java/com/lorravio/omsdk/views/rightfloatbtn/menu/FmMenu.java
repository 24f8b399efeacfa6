/*
 * Inflates a single-button menu whose only button reports BtnType.fmRecording with an empty
 * element id. A null callback makes the button a no-op.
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
 * 功    能：右侧浮动事件电台菜单
 */
public class FmMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    private BtnClickListener callback;

    public FmMenu(FragmentActivity activity, BtnClickListener callback) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_fm, null);
        this.callback = callback;
        // Runs after inflation; clickListener is already assigned because field initializers run
        // before the constructor body.
        bindListeners(view);
    }

    private void bindListeners(View rootView) {
        rootView.findViewById(R.id.iv_btn_fm).setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null) {
                return;
            }

            int id = view.getId();
            // The id check guards against any other view that might be given this listener; only
            // iv_btn_fm produces a report.
            if (id == R.id.iv_btn_fm) {
                callback.onBtnClick(BtnType.fmRecording, "");
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
