/*
 * Generic click callback that carries the clicked view, its position and a typed payload.
 */
package com.lorravio.omsdk.views.halfsize.common;

import android.view.View;

public interface OnItemClickListener2<T> {
    void onItemClick(View view, int position, T t);
}
