/*
 * Shows a full-screen confirm/cancel dialog whose title, content and button options come from the
 * constructors and setters. All of these are read only in initView during onCreate, so setters
 * must be called before the dialog is first shown. Each tap on confirm or cancel forwards to the
 * TipsDialogListener and then dismisses.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;

/**
 * 提示框
 */
public class TipsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TipsDialogListener mListener;
    private String mTitle;
    private String mContent;
    private String mTextForConfirmBtn;
    /**
     * The cancel button is visible by default; the five-argument constructor with a boolean can
     * hide it.
     */
    private boolean mIsCancelEnable = true;
    /**
     * Five lines is the default content height limit; longer content scrolls within that height.
     */
    private int mMaxLine = 5;
    private boolean useOkCancelTexts = false;

    private EditText mEt;

    public TipsDialog(Context context) {
        super(context);
        mContext = context;
    }

    public TipsDialog(Context context, String title, String content, TipsDialogListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mTitle = title;
        mContent = content;
    }

    public TipsDialog(Context context, String title, String content, boolean mIsCancelEnable,
                      TipsDialogListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mTitle = title;
        mContent = content;
        this.mIsCancelEnable = mIsCancelEnable;
    }

    public TipsDialog(Context context, boolean useOkCancelTexts, String title, String content, TipsDialogListener listener) {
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
        // The dialog closes after every tap, including taps on ids it does not handle.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_tips);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
    }

    public interface TipsDialogListener {

        void onConfirm();

        void onCancel();
    }

    /**
     * Only takes effect if called before the first show, since initView reads the field once.
     */
    public void setConfirmBtnText(String text) {
        mTextForConfirmBtn = text;
    }

    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
    }

    /**
     * Binds both buttons, hides cancel with GONE so it takes no space, and applies optional fixed
     * button labels. It then sets title and content, limits content to mMaxLine lines with
     * scrolling, and clears the window background.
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

        // This runs after the fixed-label step, so custom confirm text wins when both are set. The
        // width becomes WRAP_CONTENT so longer text is not clipped; the cast requires the button's
        // parent to be a RelativeLayout.
        if (mTextForConfirmBtn != null) {
            TextView btn = (TextView) findViewById(R.id.tv_dialog_confirm);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            btn.setLayoutParams(layoutParams);
            btn.setText(mTextForConfirmBtn);
        }

        ((TextView) findViewById(R.id.tv_dailog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_dailog_content)).setText(mContent);
        ((TextView) findViewById(R.id.tv_dailog_content)).setMaxLines(mMaxLine);
        ((TextView) findViewById(R.id.tv_dailog_content)).setMovementMethod(ScrollingMovementMethod.getInstance());
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Converts dp to pixels by multiplying by screen density and rounding half up. For example,
     * 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public int dp2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
