/*
 * Shows a full-screen dialog asking whether to play in insertion order or from the start of the
 * scene, reusing the om_dialog_save_movie layout with its two buttons relabeled. setListener
 * renames the buttons and binds them and the close icon to one handler, which calls the matching
 * OnViewClickListner method and then closes the dialog.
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
import android.widget.TextView;

import com.lorravio.omsdk.R;

public class MusicInsertOrderDialog extends Dialog {
    private Context mContext;
    private OnViewClickListner mOnViewClickListner;
    ImageView ivCancel;
    /**
     * Holds the tv_cancel view, which setListener relabels as the insertion-order choice.
     */
    TextView tvInsertOrder;
    /**
     * Holds the tv_save view, relabeled as the play-from-scene-start choice.
     */
    TextView tvInsertFromStart;

    public MusicInsertOrderDialog(Context context,OnViewClickListner onViewClickListner) {
        super(context);
        this.mContext = context;
        this.mOnViewClickListner = onViewClickListner;
    }

    public interface OnViewClickListner {
        void onPlayOrder();

        void onPlayFromStart();

        void onCancel();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window feature cannot be set once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_save_movie);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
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

    private void setListener() {
        // The ids are reused under new labels: tv_cancel becomes the insertion-order option and
        // tv_save the from-start option, and the click handler follows this mapping.
        tvInsertOrder = (TextView) findViewById(R.id.tv_cancel);
        tvInsertFromStart = (TextView) findViewById(R.id.tv_save);
        tvInsertOrder.setText("按插入顺序播放");
        tvInsertFromStart.setText("从场景开头播放");
        findViewById(R.id.tv_save).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_cancel).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // tv_save maps to onPlayFromStart and tv_cancel to onPlayOrder, matching the labels
            // set in setListener.
            if (id == R.id.tv_save) {
                if(mOnViewClickListner!= null)
                {
                    mOnViewClickListner.onPlayFromStart();
                }
            } else if (id == R.id.tv_cancel) {
                if(mOnViewClickListner!= null)
                {
                    mOnViewClickListner.onPlayOrder();
                }
            } else if (id == R.id.iv_cancel) {
                if(mOnViewClickListner!= null)
                {
                    mOnViewClickListner.onCancel();
                }
            }
            // Every tap on the three bound views closes the dialog, with or without a listener.
            dismiss();
        }
    };
}
