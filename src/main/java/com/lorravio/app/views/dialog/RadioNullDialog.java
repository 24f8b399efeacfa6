/*
 * Fixed notice built entirely from a title and a message passed to TipsDialog.
 */
package com.lorravio.app.views.dialog;

import android.content.Context;

import com.lorravio.omsdk.views.dialog.TipsDialog;

/**
 * Shown when no followed station takes uploads.
 */
public class RadioNullDialog extends TipsDialog {

    public RadioNullDialog(Context context) {
        // Both callbacks are empty, so either button only does what TipsDialog itself does.
        super(context, "温馨提示", "暂无可投稿的电台，请先关注电台", false, new TipsDialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
