/*
 * Inflates the album-movie menu and maps its picture, music, sound and subtitle buttons to the
 * matching albumMovie BtnType values. Every click reports an empty element id, because this menu
 * has no actor. A null callback makes all four buttons no-ops.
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
 * 功    能：右侧浮动事件相册影片菜单
 */
public class AlbumMovieMenu extends RightFloatBtnBase {

    private FragmentActivity activity;
    private View view;
    private BtnClickListener callback;

    /**
     * Takes no actor, unlike the prop, actor and action-end menus. The controller creates it the
     * same way whether or not an actor was passed.
     */
    public AlbumMovieMenu(FragmentActivity activity, BtnClickListener callback) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.om_menu_album_movie, null);
        this.callback = callback;
        bindListeners(view);
    }

    /**
     * Runs after inflation, and clickListener is already set by its field initializer. The layout
     * must contain all four ids, or the matching lookup returns null and setOnClickListener
     * throws.
     */
    private void bindListeners(View rootView) {
        rootView.findViewById(R.id.imgv_pic).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imgv_music).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imgv_sound).setOnClickListener(clickListener);
        rootView.findViewById(R.id.imgv_subtitle).setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.imgv_pic) {
                // The empty string is the element id placeholder for these menu-wide actions.
                callback.onBtnClick(BtnType.albumMoviePic, "");
            } else if (id == R.id.imgv_music) {
                callback.onBtnClick(BtnType.albumMovieMusic, "");
            } else if (id == R.id.imgv_sound) {
                callback.onBtnClick(BtnType.albumMovieSound, "");
            } else if (id == R.id.imgv_subtitle) {
                // imgv_subtitle also exists in the video-movie layout. There the same id reports
                // videoMovieSubtitle, so the same view id does not always map to the same BtnType.
                callback.onBtnClick(BtnType.albumMovieSubtitle, "");
            }
        }
    };

    @Override
    public View getView() {
        return view;
    }
}
