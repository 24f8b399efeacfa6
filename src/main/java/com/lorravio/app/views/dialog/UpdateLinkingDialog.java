package com.lorravio.app.views.dialog;

import android.content.Context;

import com.lorravio.omsdk.views.dialog.TipsDialog;

/**
 * Asks whether a movie that already has a share link replaces it (confirm) or gets a new one
 * (cancel).
 */
public class UpdateLinkingDialog extends TipsDialog {

    public interface Callback extends TipsDialogListener {
    }

    public UpdateLinkingDialog(Context context, Callback callback) {
        super(context, true, "温馨提示", "该影片已有分享链接。确定：更新原链接；取消：生成新链接", callback);
    }
}
