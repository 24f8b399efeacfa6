/*
 * Subclasses each supply, through getView, the Android View that displays the button.
 */
package com.lorravio.omsdk.views.rightfloatbtn.common;

import android.view.View;

/**
 * 动画菜单按钮的基类
 */
public abstract class RightFloatBtnBase {
    public abstract View getView();
}
