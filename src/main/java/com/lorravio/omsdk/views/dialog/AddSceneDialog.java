/*
 * Shows a full-screen dialog with four scene-type entries and a close icon, and forwards each tap
 * to the OnViewClickListener given at construction. onCreate sets up the window and layout, then
 * setListener wires all five views to one click handler, which maps the tapped view's id to one
 * listener method and then closes the dialog.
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

//添加场景
public class AddSceneDialog extends Dialog {
    private Context mContext;
    private OnViewClickListener mOnViewClickListener;
    ImageView ivCancel;

    public AddSceneDialog(Context context, OnViewClickListener onViewClickListener) {
        super(context);
        this.mContext = context;
        this.mOnViewClickListener = onViewClickListener;
    }

    /**
     * At most one of these runs per tap, just before the dialog closes.
     */
    public interface OnViewClickListener {
        void onGdxScene();

        void onFmScene();

        void onAlbumScene();

        void onVideoScene();//添加视频片段

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_add_scene);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT on both axes lets the layout cover the whole screen instead of the default
        // dialog size.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
        setListener();
    }

    private void initView() {
        // An empty BitmapDrawable replaces the default dialog frame background, so only the
        // layout's own drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

    }

    private void setListener() {
        findViewById(R.id.iv_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_gdx_scene).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_fm_scene).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_album_scene).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_video_scene).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a null listener every tap, including the close icon, is ignored and the dialog
            // stays open.
            if( null != mOnViewClickListener){
                int id = v.getId();
                // The close icon matches none of these ids, so it only reaches dismiss below.
                if (id == R.id.tv_gdx_scene) {
                    mOnViewClickListener.onGdxScene();
                } else if (id == R.id.tv_fm_scene) {
                    mOnViewClickListener.onFmScene();
                } else if (id == R.id.tv_album_scene) {
                    mOnViewClickListener.onAlbumScene();
                } else if (id == R.id.tv_video_scene) {
                    mOnViewClickListener.onVideoScene();
                }
                dismiss();
            }
        }
    };
}
