/*
 * Click callback that reports only the clicked item's int position.
 */
package com.lorravio.omsdk.interfaces;

public interface OnItemClickListener {
    void onItemClick(int position);
}
