/*
 * Preview callback that passes two flags: check done and out of bounds.
 */
package com.lorravio.omsdk.interfaces;

/**
 * Description:检车预览数据回调
 */
public interface IActorFoEventCall {
    void onPreviewDone(boolean isCheckDone, boolean isOutOfBounds);
}
