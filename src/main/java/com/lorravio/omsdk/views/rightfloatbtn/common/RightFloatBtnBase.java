package com.lorravio.omsdk.views.rightfloatbtn.common;

/**
 * 动画菜单按钮的基类
 */
public abstract class RightFloatBtnBase {

}
