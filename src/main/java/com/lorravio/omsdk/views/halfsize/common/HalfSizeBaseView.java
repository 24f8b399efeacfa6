/*
 * Common contract for panels: supply the root view and accept an item-click callback.
 */
package com.lorravio.omsdk.views.halfsize.common;

import android.view.View;

public abstract class HalfSizeBaseView {
    public abstract View getView();
    public abstract void setItemClickListener(OnItemClickListener2 listener);
}
