/*
 * Inflates the insert menu and maps its background, figure and insert buttons to BtnType.bg,
 * BtnType.figure and BtnType.insert. Each click reports an empty element id. A null callback makes
 * all three buttons no-ops.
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
 * 功    能：右侧浮动事件插入菜单
 */
public class InsertMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    private BtnClickListener callback;

    public InsertMenu(FragmentActivity activity, BtnClickListener callback) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_insert, null);
        this.callback = callback;
        // Runs after inflation so the three lookups find their buttons. clickListener is set
        // beforehand by its field initializer.
        bindListeners(view);
    }

    private void bindListeners(View rootView) {
        // The same iv_btn_bg id and BtnType.bg are used by the title/trailer menu. A shared
        // callback gets identical (bg, "") calls from either menu.
        rootView.findViewById(R.id.iv_btn_bg).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_figure).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_btn_insert).setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null) {
                return;
            }

            int id = view.getId();
            // The order of these branches does not matter, because each compares against a
            // distinct id.
            if (id == R.id.iv_btn_insert) {
                callback.onBtnClick(BtnType.insert, "");
            } else if (id == R.id.iv_btn_bg) {
                callback.onBtnClick(BtnType.bg, "");
            } else if (id == R.id.iv_btn_figure) {
                callback.onBtnClick(BtnType.figure, "");
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
