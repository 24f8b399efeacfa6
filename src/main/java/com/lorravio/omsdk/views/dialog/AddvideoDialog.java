/*
 * Shows a full-screen dialog offering a local video or a transition video plus a close icon,
 * reports the choice through OnAddVideoClickListner and then closes. onCreate prepares the window
 * and layout before setListener binds the three views to one shared handler.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorravio.omsdk.R;

public class AddvideoDialog extends Dialog{
    private Context mContext;
    private OnAddVideoClickListner mListner;

    /**
     * One of these runs per tap on the three bound views; closing the dialog another way, such as
     * with the back key, calls none of them.
     */
    public interface OnAddVideoClickListner {
        void onLocVideo();

        void onTransitionVideo();

        void onCancel();
    }

    public AddvideoDialog(Context context, OnAddVideoClickListner listner) {
        super(context);
        this.mContext = context;
        mListner = listner;
    }

    private void setListener() {
        findViewById(R.id.tv_loc_video).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_transition_video).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_cancel).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each branch checks the listener on its own, so with a null listener any tap still
            // closes the dialog.
            if (id == R.id.tv_loc_video) {
                if(mListner != null){
                    mListner.onLocVideo();
                }
            } else if (id == R.id.tv_transition_video) {
                if(mListner != null){
                    mListner.onTransitionVideo();
                }
            } else if (id == R.id.iv_cancel) {
                if(mListner != null){
                    mListner.onCancel();
                }
            }
            // Runs for every tap on the bound views, whether or not a listener method was called.
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requested before setContentView, since the window feature must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_add_video);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
        setListener();
    }

    private void initView() {
        getWindow().setBackgroundDrawable(new BitmapDrawable());

    }
}
