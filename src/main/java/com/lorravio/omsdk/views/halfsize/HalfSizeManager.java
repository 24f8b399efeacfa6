/*
 * Shows one half-width side panel at a time inside a container supplied by the caller, and hides
 * it again. show() resizes the container to half the screen width and full height, slides it in,
 * builds or reuses the panel view chosen by HalfSizeType, attaches it and returns it so the caller
 * can wire item clicks. hide() notifies the listener, then empties and collapses the container.
 * Some panels are kept in fields and reused across calls, while the rest are rebuilt on every
 * show.
 */
package com.lorravio.omsdk.views.halfsize;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;
import com.lorravio.omsdk.views.halfsize.type.AlbumEditView;
import com.lorravio.omsdk.views.halfsize.type.BackgroundView;
import com.lorravio.omsdk.views.halfsize.type.BehaviorTypeView;
import com.lorravio.omsdk.views.halfsize.type.DidianThumbnailView;
import com.lorravio.omsdk.views.halfsize.type.InsertFigureView;
import com.lorravio.omsdk.views.halfsize.type.InsertGridView;
import com.lorravio.omsdk.views.halfsize.type.InsertPictureView;
import com.lorravio.omsdk.views.halfsize.type.InsertPropView;
import com.lorravio.omsdk.views.halfsize.type.PropAppearDismissView;
import com.lorravio.omsdk.views.halfsize.type.VideoEditInsertView;
import com.lorravio.omsdk.views.halfsize.type.VsCutoutInsertView;
import com.lorravio.omsdk.views.halfsize.type.VsPropInsertView;

public class HalfSizeManager {
    /**
     * Read each time a videoEdit panel is built and passed to its constructor, so a change applies
     * to the next show, not to a panel already on screen.
     */
    public boolean videoEditFlag = true;

    private FragmentActivity activity;
    private ViewGroup container;
    private TranslateAnimation showAnimation,hideAnimation;
    public HalfSizeListener listener;

    /**
     * Cached panels: each is created on the first show of its type and reused afterwards, so its
     * state survives between shows.
     */
    BackgroundView backgroundView;
    InsertPropView propView;
    BehaviorTypeView behaviorView,behaviorFlaggedView;
    VsCutoutInsertView videoCutoutView;
    VsPropInsertView videoPropView;

    public HalfSizeManager(FragmentActivity activity, ViewGroup container,HalfSizeListener listener){
        this.activity = activity;
        this.container = container;

        // Slides in horizontally from one full container width to the right (X goes from 1.0 to
        // 0.0 of its own width over 150 ms), with no vertical movement. hideAnimation below runs
        // the reverse.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(150);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        hideAnimation.setDuration(150);
        this.listener = listener;
    }

    /**
     * The container must already have layout params, which it has once it is added to a parent,
     * because they are read and changed in place. obj is used only by behavior, where it must be a
     * non-null Boolean or the cast throws, and by videoEdit, which passes it through.
     */
    public HalfSizeBaseView show(HalfSizeType type, Object obj){
        // Clears the previous panel. A cached panel's view is re-added below, so it must be
        // detached first and is never attached twice.
        container.removeAllViews();

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Example: a 1920 x 1080 display gives a 960 x 1080 container. Integer division drops the
        // half pixel on odd widths.
        lp.width = displayMetrics.widthPixels / 2;
        lp.height = displayMetrics.heightPixels;
        container.setLayoutParams(lp);

        container.setVisibility(View.VISIBLE);
        container.startAnimation(showAnimation);

        HalfSizeBaseView baseView = null;
        switch (type){
            // On reuse, the background pages are refreshed so they pick up data that changed since
            // the last show.
            case bg:
                if (backgroundView == null) {
                    backgroundView = new BackgroundView(activity);
                }else {
                    backgroundView.refreshFragments();
                }
                baseView = backgroundView;
                break;
            case behavior:
                // The flag picks one of two separately cached behavior panels, so the true and
                // false variants each keep their own state.
                if ((boolean)obj){
                    if (behaviorFlaggedView == null){
                        behaviorFlaggedView = new BehaviorTypeView(activity,(boolean)obj);
                    }
                    baseView = behaviorFlaggedView;
                }else {
                    if (behaviorView == null){
                        behaviorView = new BehaviorTypeView(activity);
                    }
                    baseView = behaviorView;
                }
                break;
            case prop:
                if (propView == null) {
                    propView = new InsertPropView(activity);
                }else {
                    propView.refreshCartoonFragments();
                }
                baseView = propView;
                break;
            case insert:
                baseView = new InsertGridView(activity);
                break;
            // Both cases share one view class, which switches its labels and emitted values on the
            // passed type. A new instance is built each time.
            case propDismiss:
            case propAppear:
                baseView = new PropAppearDismissView(activity,type);
                break;
            case img:
                baseView = new InsertPictureView(activity);
                break;
            case videoVSProp:
                if (videoPropView == null){
                    videoPropView = new VsPropInsertView(activity);
                }
                baseView = videoPropView;
                break;
            case videoVSCutout:
                if (videoCutoutView == null){
                    videoCutoutView = new VsCutoutInsertView(activity);
                }
                baseView = videoCutoutView;
                break;
            case videoEdit:
                baseView = new VideoEditInsertView(activity,obj,videoEditFlag);
                break;
            case albumEdit:
                baseView = new AlbumEditView(activity);
                break;
            case figure:
                baseView = new InsertFigureView(activity);
                break;
            case thumbail:
                baseView = new DidianThumbnailView(activity);
                break;
        }

        // For a cached panel, getView() returns the same root view as before, which is why
        // removeAllViews runs first.
        container.addView(baseView.getView());
        if (listener != null) {
            listener.onShow();
        }

        return baseView;
    }
    
    /**
     * The listener is notified while the panel view is still attached. Cached panels stay in their
     * fields and return on the next show.
     */
    public void hide(){
        if (null!=listener) {
            listener.onHide();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        container.startAnimation(hideAnimation);
    }
    
    /**
     * Optional callbacks: onShow fires after the panel view is attached, and onHide fires before
     * it is removed.
     */
    public interface HalfSizeListener {
        void onShow();
        void onHide();
    }
}
