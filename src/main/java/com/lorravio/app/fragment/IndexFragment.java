/*
 * Fragment that cycles five background views with a zoom and cross-fade, and routes three buttons
 * to the host's menu toggle, new-movie creation with a WeChat Moments share hook, and the
 * saved-movie screen. onResume fills the background list and starts a Timer whose task hops onto
 * the UI thread every five seconds to animate the current view and bring in the next. onPause
 * cancels that Timer, so the two calls must stay paired. The host supplies an IMainOpListener for
 * menu and navigation calls, and onDestroy drops it.
 */
package com.lorravio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorravio.app.R;
import com.lorravio.app.mymovie.MyMovieActivity;
import com.lorravio.omsdk.OnFinishMoviSaveListener;
import com.lorravio.omsdk.OnShareWechatMomentsListener;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.interfaces.IMainOpListener;
import com.lorravio.omsdk.interfaces.IMenuFragment;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IMenuFragment so the host can hand it the listener through setIMainOpListener.
 */
public class IndexFragment extends Fragment implements IMenuFragment {
    /**
     * The five backgrounds, bound from the layout; startBgAnimation plays them in order 01 through
     * 05 and then wraps back to 01.
     */
    @Bind(R.id.bg_01)
    View gbView01;
    @Bind(R.id.bg_02)
    View gbView02;
    @Bind(R.id.bg_03)
    View gbView03;
    @Bind(R.id.bg_04)
    View gbView04;
    @Bind(R.id.bg_05)
    View gbView05;

    /**
     * Rebuilt on every startBgAnimation call, and cleared first so a resume does not append the
     * views again and grow the list past five.
     */
    private List<View> bgViews = new ArrayList<>();
    /**
     * Index of the background that zooms on the next tick. It survives pause and resume, so the
     * cycle picks up where it stopped rather than restarting at the first view.
     */
    private int currentIndex = 0;
    private IMainOpListener mainOpListener;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The four animations are single shared instances reused on every tick. Their durations are
     * set again each time and the zoom listener is replaced, so only the latest pair of views is
     * acted on.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Scaling from 1.0 to 1.0 leaves the view unchanged; it is only added alongside the fade-in in
     * the same set.
     */
    private ScaleAnimation holdAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Grows the view from 100% to 120%, pivoting about its centre (half of its own width and
     * height).
     */
    private ScaleAnimation zoomAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment's container adds the returned root
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_index, container, false);
        // Binding must come before anything touches the bound fields or the click buttons.
        ButterKnife.bind(this, rootView);
        // Initialises ShareSDK with this fragment's context before the share hook below can call
        // getPlatform.
        ShareSDK.initSDK(getContext());

        // Registers a save-finished callback on the SDK settings. It launches MyMovieActivity from
        // the context the callback receives, not from this fragment.
        LorraVioSDK.newInstance().setting.setOnFinishMoviSaveListener(new OnFinishMoviSaveListener() {
            @Override
            public void onFinishMoviSave(Context context) {
                Intent intent = new Intent(context, MyMovieActivity.class);
                context.startActivity(intent);
            }
        });
        //统计Talking Data 页面开始
        TalkingDataConstants.onPageStart(getContext(), "首页");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The page-end event uses the same page name as the start event in onCreateView, so the
        // two are paired.
        super.onDestroyView();
        //统计Talking Data 页面结束
        TalkingDataConstants.onPageEnd(getContext(), "首页");
        // Clears the bound view fields so the fragment does not keep the old view hierarchy.
        ButterKnife.unbind(this);
    }

    /**
     * Called from each onResume. Each tick zooms the current background for 2000 ms. When the zoom
     * ends, that view fades out and the next one fades in over 1000 ms.
     */
    private void startBgAnimation() {
        bgViews.clear();
        bgViews.add(gbView01);
        bgViews.add(gbView02);
        bgViews.add(gbView03);
        bgViews.add(gbView04);
        bgViews.add(gbView05);

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs its task on its own thread, so all view work is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AnimationSet zoomAnimationSet = new AnimationSet(true);
                        final AnimationSet fadeAnimationSet = new AnimationSet(true);
                        // Reads the current view, then advances and wraps the index. With
                        // currentIndex 4, the fifth view zooms and the index becomes 5, which
                        // resets to 0, so the first view fades in next. The wrap bound of 5
                        // matches the five views added above.
                        final View currentBg = bgViews.get(currentIndex);
                        currentIndex++;
                        if (currentIndex >= 5) {
                            currentIndex = 0;
                        }
                        final View nextBg = bgViews.get(currentIndex);

                        fadeInAnimation.setDuration(1000);
                        holdAnimation.setDuration(50);
                        zoomAnimation.setDuration(2000);
                        fadeOutAnimation.setDuration(1000);

                        // Set on the shared zoom animation each tick, replacing the previous
                        // listener. Its captured currentBg and nextBg decide which views swap when
                        // the zoom ends.
                        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                currentBg.startAnimation(fadeOutAnimation); // 停止缩放动画之后，对当前背景启动淡出效果
                                currentBg.setVisibility(View.GONE);

                                // 对下一个准备显示的图片，启动淡入和停留动画
                                fadeAnimationSet.addAnimation(fadeInAnimation);
                                fadeAnimationSet.addAnimation(holdAnimation);

                                // fadeAnimationSet is created fresh each tick, so the fade-in and
                                // hold are added to it only once.
                                nextBg.startAnimation(fadeAnimationSet);
                                nextBg.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // The zoom is wrapped in a new set each tick.
                        zoomAnimationSet.addAnimation(zoomAnimation);
                        currentBg.startAnimation(zoomAnimationSet);
                        currentBg.setVisibility(View.GONE);

                    }
                });
            }
        };

        // First tick after 2000 ms, then one every 5000 ms. The 2000 ms zoom plus the 1000 ms
        // fades fit inside one 5000 ms period.
        timer.schedule(timerTask, 2000, 5000);
    }

    @Override
    public void setIMainOpListener(IMainOpListener mainOpListener) {
        // Stored for menu and navigation calls; onDestroy sets it back to null.
        this.mainOpListener = mainOpListener;
    }

    /**
     * One handler for the three ids the binder wires up; it branches on the clicked view's id.
     */
    @OnClick({R.id.btn_create,R.id.btn_my_movie,R.id.iv_menu})
    void imgBtnClick(View view){
        switch (view.getId()) {
            case R.id.iv_menu:
                // The menu toggle is skipped when no listener has been set.
                if (mainOpListener != null) {
                    mainOpListener.togleMenu();
                }
                break;
            case R.id.btn_create:
                // Each tap replaces the SDK's share hook with one that shares a web page to WeChat
                // Moments. The hook returns early if there is no context, and shows a toast and
                // returns if the WeChat client is not valid.
                LorraVioSDK.newInstance().setting.setOnShareWechatMomentsListener(
                        new OnShareWechatMomentsListener() {
                            @Override
                            public void onShareWechatMoments() {
                                final Context context = getContext();
                                if (context == null)
                                    return;
                                // Validity is checked on the Wechat platform, but the share itself
                                // goes through WechatMoments below.
                                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                if (!wechat.isClientValid()) {
                                    ToastUtils.shortShow(context, "请安装微信客户端");
                                    return;
                                }
                                WechatMoments.ShareParams params = new WechatMoments.ShareParams();
                                params.setTitle("One Movi\n趣味动画制作+专业视频剪辑，一个应用轻松搞定！动动手指，玩转精彩创意！");
                                params.setTitleUrl(BaseUrlManager.SHARE_URL);
                                params.setText("趣味动画制作+专业视频剪辑，一个应用轻松搞定！动动手指，玩转精彩创意！");
                                // The logo bitmap is decoded anew on every share.
                                params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.lorravio_logo));
                                params.setUrl(BaseUrlManager.SHARE_URL);
                                // Sent as a web-page share, so the URL set above is the link
                                // target.
                                params.setShareType(Platform.SHARE_WEBPAGE);

                                Platform weMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                                // Share results arrive through this listener, and every outcome
                                // shows a toast using the context captured above.
                                weMoment.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        ToastUtils.shortShow(context ,"分享失败");
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        ToastUtils.shortShow(context ,"分享成功");
                                        // Only a completed share writes the lock_role entry to the
                                        // cache store.
                                        SpUtils.writeData(context, "cache", "lock_role", "lock_role");
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        ToastUtils.shortShow(context ,"取消分享");
                                    }
                                });
                                // 执行图文分享
                                weMoment.share(params);
                            }
                        }
                );
                // Starts a new movie only after the share hook has been set.
                LorraVioSDK.newInstance().movi.newMovie(getContext());
                break;
            case R.id.btn_my_movie:
                // Opens the movie list, then asks the host to clear its fragments.
                Intent myMovieIntent = new Intent(getActivity(), MyMovieActivity.class);
                startActivity(myMovieIntent);
                mainOpListener.clearAllFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a fresh Timer each time the fragment resumes.
        startBgAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again, so it is dropped here and the next onResume
        // creates a new one.
        timer.cancel();
        timer = null;
        timerTask = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the host listener set through setIMainOpListener.
        this.mainOpListener = null;
    }
}
