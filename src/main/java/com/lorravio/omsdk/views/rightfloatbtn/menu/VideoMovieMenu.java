/*
 * Inflates the video-movie menu and maps its crop, subtitle and high-grade buttons to the
 * videoMovie BtnType values. Every click reports an empty element id. A null callback makes all
 * three buttons no-ops.
 */
package com.lorravio.omsdk.views.rightfloatbtn.menu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnClickListener;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnType;
import com.lorravio.omsdk.views.rightfloatbtn.common.RightFloatBtnBase;

/**
 * 功    能：右侧浮动事件视频影片菜单
 */
public class VideoMovieMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    private BtnClickListener callback;

    public VideoMovieMenu(FragmentActivity activity, BtnClickListener callback) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_video_movie, null);
        this.callback = callback;
        // Runs after inflation; clickListener is already assigned because field initializers run
        // before the constructor body.
        bindListeners(view);
    }

    private void bindListeners(View rootView) {
        // The crop button reports BtnType.videoMovieClip, not a type named after cropping.
        rootView.findViewById(R.id.imgv_crop).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imgv_subtitle).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imgv_high_grade).setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.imgv_crop) {
                // The empty string is the element id placeholder, since this menu is built without
                // an actor.
                callback.onBtnClick(BtnType.videoMovieClip, "");
            } else if (id == R.id.imgv_subtitle) {
                // imgv_subtitle is shared with the album-movie layout, but here it reports
                // videoMovieSubtitle rather than albumMovieSubtitle.
                callback.onBtnClick(BtnType.videoMovieSubtitle, "");
            } else if (id == R.id.imgv_high_grade) {
                callback.onBtnClick(BtnType.videoMovieHighGrade, "");
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
