/*
 * Shows a confirm/cancel prompt like TipsDialog, but its window wraps its content instead of
 * filling the screen, and it sets no fullscreen flag. It offers no custom confirm text or line
 * limit. Values from the constructors are applied once in initView during onCreate, and every
 * confirm or cancel tap forwards to the listener and then dismisses.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorravio.omsdk.R;

/**
 * 提示框
 */
public class TipsDialogForGdx extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TipsDialogListener mListener;
    private String mTitle;
    private String mContent;
    /**
     * When false, the cancel button is set to GONE, leaving only confirm.
     */
    private boolean mIsCancelEnable = true;
    private boolean useOkCancelTexts = false;

    private EditText mEt;

    public TipsDialogForGdx(Context context) {
        super(context);
        mContext = context;
    }

    public TipsDialogForGdx(Context context, String title, String content, TipsDialogListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mTitle = title;
        mContent = content;
    }

    public TipsDialogForGdx(Context context, String title, String content, boolean mIsCancelEnable,
                            TipsDialogListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mTitle = title;
        mContent = content;
        this.mIsCancelEnable = mIsCancelEnable;
    }

    public TipsDialogForGdx(Context context, boolean useOkCancelTexts, String title, String content, TipsDialogListener listener) {
        super(context);
        this.useOkCancelTexts = useOkCancelTexts;
        mContext = context;
        mListener = listener;
        mTitle = title;
        mContent = content;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_dialog_confirm) {
            mListener.onConfirm();

        } else if (i == R.id.tv_dialog_cancel) {
            mListener.onCancel();
        }
        // Dismisses after every tap, whichever button was handled.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request comes before setContentView because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.om_dialog_tips_for_gdx);
        //调整dialog背景大小
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // WRAP_CONTENT on both axes keeps the window sized to the layout rather than the screen.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        initView();
    }

    public interface TipsDialogListener {

        void onConfirm();

        void onCancel();
    }

    /**
     * Binds both buttons to this dialog's onClick, sets cancel visibility, optionally swaps in
     * fixed labels, fills title and content, and clears the window background.
     */
    private void initView() {
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        if (mIsCancelEnable) {
            findViewById(R.id.tv_dialog_cancel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
        }

        //当弹出对话框添加了两个自己的字符串时
        if (useOkCancelTexts) {
            ((TextView) findViewById(R.id.tv_dialog_confirm)).setText("确定");
            ((TextView) findViewById(R.id.tv_dialog_cancel)).setText("取消");
        }

        ((TextView) findViewById(R.id.tv_dailog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_dailog_content)).setText(mContent);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Multiplies dp by screen density and adds 0.5 before truncating, so it rounds to nearest. For
     * example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    public int dp2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
