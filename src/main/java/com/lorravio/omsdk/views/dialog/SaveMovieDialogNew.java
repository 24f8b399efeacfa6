/*
 * Shows a full-screen dialog whose layout holds three controls: save, give up and a close icon.
 * One shared click listener passes each tap to the matching callback of the OnViewClickListner
 * given to the constructor, and then always dismisses the dialog. The callback may be null, in
 * which case a tap only closes the dialog.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorravio.omsdk.R;

public class SaveMovieDialogNew extends Dialog {

    private OnViewClickListner mOnViewClickListner;

    /**
     * The click handler picks the callback by view id. Any id other than the three handled ones
     * invokes nothing, but the dialog is still dismissed.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_save) {
                if (mOnViewClickListner != null) {
                    mOnViewClickListner.onSave();
                }
            } else if (i == R.id.tv_cancel) {
                if (mOnViewClickListner != null) {
                    mOnViewClickListner.onGiveup();
                }
            } else if (i == R.id.iv_cancel) {
                if (mOnViewClickListner != null) {
                    mOnViewClickListner.onCancel();
                }
            }
            // The dismiss runs after every tap, so a callback needing the dialog open must not
            // expect it to stay visible.
            dismiss();
        }
    };
    private Context mContext;

    ImageView ivCancel;

    public SaveMovieDialogNew(Context context, OnViewClickListner onViewClickListner) {
        super(context);
        mContext = context;
        mOnViewClickListner = onViewClickListner;
    }


    private void setListener() {
        findViewById(R.id.tv_save).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_cancel).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window throws once
        // content is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_save_movie);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        // Forcing MATCH_PARENT on both axes stretches the dialog window over the whole screen
        // instead of the default wrapped size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        initView();
        setListener();
    }

    private void initView() {
        // A BitmapDrawable with no bitmap draws nothing, so it replaces the dialog's default
        // window frame and only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    public interface OnViewClickListner {

        void onSave();

        void onGiveup();

        void onCancel();
    }

}
