/*
 * Inflates the title/trailer menu and maps its background and theme buttons to BtnType.bg and
 * BtnType.theme. Each click reports an empty element id. A null callback makes both buttons
 * no-ops.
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
 * 功    能：右侧浮动事件片头片尾菜单
 */
public class TitleTailerMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    private BtnClickListener callback;

    public TitleTailerMenu(FragmentActivity activity, BtnClickListener callback) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_title_tailer, null);
        this.callback = callback;
        // Runs after inflation; clickListener has already been set by its field initializer at
        // this point.
        bindListeners(view);
    }

    private void bindListeners(View rootView) {
        // This uses the same id and the same reported BtnType.bg as the insert menu's background
        // button. The callback cannot tell the two apart from the arguments.
        rootView.findViewById(R.id.iv_btn_bg).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_theme).setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.iv_btn_theme) {
                // No actor is involved here, so the element id is always the empty string.
                callback.onBtnClick(BtnType.theme, "");
            } else if (id == R.id.iv_btn_bg) {
                callback.onBtnClick(BtnType.bg, "");
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
