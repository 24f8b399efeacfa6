/*
 * Shows a full-screen dialog with a title and one text field, filters what the user types, and
 * hands the trimmed text to an EditTextDialogListener on confirm. onCreate sizes the window, then
 * initView binds the buttons, attaches a TextWatcher, prefills content and applies any length
 * limit, after which focus and the soft keyboard are forced onto the field. The watcher removes an
 * unwanted character right after it is typed, and confirm runs a second, regex-based check over
 * the whole text.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextDiloag extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditTextDialogListener mListener;
    private EditText mEt;
    private String mTitle;
    /**
     * -1 means no limit; any other value becomes a LengthFilter on the field.
     */
    private int mMaxInputLength = -1;
    /**
     * Only the four-argument constructor sets this; an empty string leaves the field blank.
     */
    private String mContent = "";

    public interface EditTextDialogListener {
        void onConfirm(String content);
        void onCancel();
    }

    public EditTextDiloag(Context context) {
        super(context);
        this.mContext = context;
    }

    public EditTextDiloag(Context context, String title, EditTextDialogListener listener) {
        super(context);
        this.mContext = context;
        mListener = listener;
        this.mTitle = title;
    }

    public EditTextDiloag(Context context, String title, String content, EditTextDialogListener listener) {
        super(context);
        this.mContext = context;
        mListener = listener;
        this.mTitle = title;
        this.mContent = content;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_confirm) {
            // The same trimmed string is checked here and passed to onConfirm; if it holds a
            // listed punctuation mark a toast is shown and the dialog stays open.
            if (hasInValidCharacter(mEt.getText().toString().trim())) {
                ToastUtils.shortShow(getContext(),"不能输入特殊字符");
            } else {
                mListener.onConfirm(mEt.getText().toString().trim());
                dismiss();
            }
        } else if (id == R.id.tv_dialog_cancel) {
            mListener.onCancel();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_with_edittext);
        WindowManager m = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
        initView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // 键盘自动弹出
        mEt.setFocusable(true);
        mEt.setFocusableInTouchMode(true);
        mEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEt, 0);
    }

    private void initView() {
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        mEt = (EditText) findViewById(R.id.et_dialog);
        mEt.addTextChangedListener(new TextWatcher() {
            private String strBeforeInput;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                strBeforeInput = mEt.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Index of the character just before the cursor, the one most recently typed; with
                // the cursor at 0 it is -1 and nothing is checked.
                int selectionStart = mEt.getSelectionStart() - 1;
                if (selectionStart >= 0) {
                    // Deleting here edits the same Editable and fires this watcher again, so a
                    // two-char surrogate pair is removed one half per pass.
                    if (EditTextDiloag.isEmojiCharacter(s.charAt(selectionStart))) {//判断最后一个字符是否是表情符
                        mEt.getText().delete(selectionStart, selectionStart + 1);
                    }
                    // The length check is needed because the delete above may already have
                    // shortened the text.
                    if (selectionStart < s.length() && StringUtils.regEx(String.valueOf(s.charAt(selectionStart)))) {//判断该字符是否含有特殊字符
                        mEt.getText().delete(selectionStart, selectionStart + 1);
                    }
                }
            }
        });
        mEt.requestFocus();
        // The watcher is attached first, so prefilled content also passes through it; the cursor
        // is then put after the last character.
        if (!mContent.equals(""))
        {
            mEt.setText(mContent);
            mEt.setSelection(mContent.length());
        }
        if(mMaxInputLength != -1)
        {
            mEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxInputLength)});
        }
    }

    /**
     * Works before or after the dialog is created: before, the value waits for initView; after, it
     * applies at once. setFilters replaces any filters already on the field.
     */
    public void setMaxInputLength(int number)
    {
        mMaxInputLength = number;
        if(mEt != null)
        {
            mEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxInputLength)});
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns true for control characters other than tab, line feed and carriage return, for
     * 0xFFFE and 0xFFFF, and for 0xD800 to 0xDFFF, the range of each half of a surrogate pair such
     * as most emoji.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * find returns true at the first character anywhere in the string that belongs to the class;
     * an empty string gives false.
     */
    public static boolean hasInValidCharacter(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}';',\\[\\].<>/?~\uff01@\u2460#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

}
