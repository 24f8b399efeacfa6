/*
 * Untitled dialog that shows the QR layout and closes on any tap.
 */
package com.lorravio.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lorravio.app.R;

/**
 * Shows the QR code of the app's download page; a tap anywhere closes it.
 */
public class ShareAppQrDialog extends Dialog {

    public ShareAppQrDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_app_qr);
        // The listener sits on the root layout, so a tap anywhere on it dismisses the dialog.
        findViewById(R.id.ll_share_app_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
