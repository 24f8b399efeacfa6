/*
 * Shows a full-screen loading dialog with a progress wheel and an optional message line. The
 * message comes from the constructor or setMessage and is copied into the text view once, in
 * initView during onCreate.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.views.MDProgressWheel;

public class MDLoadingDialog extends Dialog {
    private Context mContext;
    MDProgressWheel pwSpinner;
    TextView tvText;
    private String mMsg;

    public MDLoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public MDLoadingDialog(Context context, String msg) {
        super(context);
        this.mContext = context;
        this.mMsg = msg;
    }

    /**
     * Only has an effect before the dialog is first created, since the text view is filled once in
     * onCreate.
     */
    public void setMessage(String msg)
    {
        this.mMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the feature cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_md_loading);
        pwSpinner = (MDProgressWheel) findViewById(R.id.pw_spinner);
        tvText = (TextView) findViewById(R.id.tv_text);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Without a message, the layout's own text is left unchanged.
        if( !StringUtils.isEmpty( mMsg)) {
            tvText.setText(mMsg);
        }
    }
}
