package com.lorravio.app.views.dialog;

import android.content.Context;

import com.lorravio.omsdk.views.dialog.TipsDialog;

/**
 * Tells the user the movie is uploaded and still being processed, so its share link comes later.
 */
public class MovieUploadSucessDialog extends TipsDialog {

    public MovieUploadSucessDialog(Context context) {
        super(context, "上传成功", "影片已上传，正在处理中，处理完成后即可分享", false, new TipsDialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
