/*
 * Callback that receives a single int position from whoever drives it.
 */
package com.lorravio.app.favorite.contract;

public interface OnPositionListener {
    void onPositionChanged(int position);
}
