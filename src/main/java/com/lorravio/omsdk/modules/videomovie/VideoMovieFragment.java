/*
 * Shows one video scene's draft in a YyPlayer with a seek bar, time labels and a play/pause
 * button, and routes top-bar taps to back, help guide, export and add-scene actions.
 * setFilmDesignSceneBiz and loadDidian must run before the view is created, because initPlayer
 * reads sceneBiz and didianModel; setFragmentOperationListener supplies opListener, which most
 * actions call. Editors are opened with startActivityForResult carrying the current draft, and
 * onActivityResult saves what they return into the scene biz's metadata draft model and reloads it
 * into the player. On back, the first video's thumbnail is filtered, framed to landscape and saved
 * as the scene image on a background task before the fragment switches to "scene".
 */
package com.lorravio.omsdk.modules.videomovie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ILorraVioFragment;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.modules.activity.BgMusicActivity;
import com.lorravio.omsdk.modules.videomovie.clip.VideoClipActivity;
import com.lorravio.omsdk.modules.videomovie.effect.VideoEffectActivity;
import com.lorravio.omsdk.modules.videomovie.filter.VideoFilterActivity;
import com.lorravio.omsdk.modules.videomovie.sticker.VideoStickerActivity;
import com.lorravio.omsdk.modules.videomovie.subtitle.VideoSubtitleMainActivity;
import com.lorravio.omsdk.modules.videomovie.voiceover.activity.VideoVoiceOverMainActivity;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.SubtitleTextView;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.dialog.AddSceneDialog;
import com.lorravio.omsdk.views.dialog.SynthesisVideoDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;
import com.jallefen.JallefenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMovieFragment extends Fragment implements ILorraVioFragment {

    /**
     * Overlay for the help guide; its background steps through three guide images as guideStep
     * advances on each tap.
     */
    View guideView;

    /**
     * Loaded through loadDraft(draft, 1) in initPlayer and again after each editor returns;
     * released in onDestroyView.
     */
    YyPlayer videoPlayer;
    SubtitleTextView subtitleView;
    /**
     * Max is the playback duration in milliseconds, so progress is a position in milliseconds that
     * can be passed straight to the player.
     */
    SeekBar seekBar;
    TextView totalTimeView;
    TextView playingTimeView;
    LinearLayout mediaControlLayout;
    LinearLayout videoHeadLayout;

    /**
     * Injected through setFilmDesignSceneBiz; its metadata draft model is where drafts are read by
     * didianID and where edited drafts are saved.
     */
    private FilmDesignSceneBiz sceneBiz;

    /**
     * The scene being shown; its didianID keys every draft lookup in this class.
     */
    private DesignDiDianModel didianModel;
    /**
     * Cached draft set in loadDidian and initPlayer; getDidianDraft and the editor launchers
     * re-read from sceneBiz instead, so they see saved edits.
     */
    private DidianDraftModel didianDraft;
    private ILorraVioFragmentOpListener opListener;


    ImageView playStopButton;


    /**
     * One listener for the top-level controls, dispatching on the clicked view's id.
     */
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                // readyForClick stays false for 2000 ms after each onResume, so a back tap in that
                // window is ignored.
                if (readyForClick) {
                    Log.e("", "RxAndroidUtils====iv_back");

                    // The bitmap work runs in the task; onPreRun shows a non-cancelable loading
                    // dialog that onDone and onError both dismiss, so the user cannot act
                    // mid-processing.
                    RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
                        @Override
                        public Object run() {
                            Log.e("", "RxAndroidUtils====");
                            // Only the first video of the draft supplies the scene thumbnail.
                            VideoPartDraftModel videoPart = sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID).videos.get(0);
                            Bitmap thumbnailBitmap = VideoUtils.getVideoThumbnail(videoPart.videoUrl);
                            if (thumbnailBitmap != null) {
                                // Uses the video part's own filter config and beauty flag, so the
                                // thumbnail matches the edited look of the video.
                                Bitmap filterBitmap = JallefenManager.getsInstance()
                                        .filterBitmap(thumbnailBitmap, videoPart.filter.mEYyFilter.getConfig(), videoPart.useBeauty);
                                if (filterBitmap != null) {
                                    // Pads the image to a landscape canvas with black bars,
                                    // according to the part's rotation.
                                    Bitmap frameBitmap = makeFramedBitmap(filterBitmap, videoPart.rotation);
                                    // The same framed image is written to both the thumbnail path
                                    // and the scene image path.
                                    PictureUtil.saveBitmap(FilePathManager.getAbsolutelyPath(didianModel.scene.thumbnail_url), frameBitmap);
                                    PictureUtil.saveBitmap(FilePathManager.getAbsolutelyPath(didianModel.scene.url), frameBitmap);

                                    if (opListener != null) {
                                        // Points the listener's scene model at the relative
                                        // thumbnail path, and makes its url the same file.
                                        DesignDiDianModel metadataDidianModel = opListener.getFilmDesignSceneBiz().gainDidianModel(didianModel.didianID);
                                        metadataDidianModel.scene.thumbnail_url = FilePathManager
                                                .getRelativiePath(didianModel.scene.thumbnail_url);
                                        metadataDidianModel.scene.url = metadataDidianModel.scene.thumbnail_url;
                                    }

                                    // Clears the Fresco memory cache so views that show the old
                                    // image at the same path reload it from disk.
                                    FrescoLoader.clearMemeryCache();
                                }
                            }
                            return null;
                        }
                    }, new RxAndroidUtils.AsyncTaskCallBack() {
                        @Override
                        public void onPreRun() {
                            LoadingManager.getInstance().showDialog(getContext(), "数据处理中", false);
                        }

                        @Override
                        public void onDone(Object o) {
                            LoadingManager.getInstance().dismissDialog();
                            // Navigation happens only in onDone; on error the user stays here and
                            // gets a toast.
                            opListener.changeFragment("scene");
                            opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LoadingManager.getInstance().dismissDialog();
                            ToastUtils.shortShow(getContext(), "数据处理失败");
                        }
                    });
                }
            } else if (id == R.id.iv_help) {
                showGuide();
            } else if (id == R.id.iv_export) {
                //视频合成
                pausePlayback();

                // The draft list holds only the current scene's draft; onSuccess reads
                // generateVideoUrl from that same object after synthesis finishes.
                final SynthesisVideoDialog mSynthesisVideoDialog = new SynthesisVideoDialog(getContext());
                mSynthesisVideoDialog.setCancelable(false);
                final List<DidianDraftModel> drafts = new ArrayList<>();
                drafts.add(sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID));
                mSynthesisVideoDialog.setOnSynthesisVideoCallBack(new SynthesisVideoDialog.SynthesisVideoCallBack() {
                    @Override
                    public void onSuccess() {
                        DidianDraftModel didianDraftModel = drafts.get(0);
                        String videoUrl = didianDraftModel.generateVideoUrl;
                        LogUtil.d("generateVideoUrl======" + videoUrl);
                        // The output file is added to the MediaStore only when a URL was produced.
                        if (!StringUtils.isEmpty(videoUrl)) {
                            MediaStoreUtil.insertVideo2MediaStore(getContext(), new File(videoUrl));
                        }
                    }

                    @Override
                    public void onFailed(int key) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // If the dialog reports this draft was already synthesized, a confirmation is
                // shown first; cancelling it does nothing.
                if (mSynthesisVideoDialog.hasSynthesis(sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID))) {
                    TipsDialog tipsDialog = new TipsDialog(getActivity(), "温馨提示", "此视频已经合成过，是否重新合成？", new TipsDialog.TipsDialogListener() {
                        @Override
                        public void onConfirm() {

                            mSynthesisVideoDialog.show();
                            mSynthesisVideoDialog.startSynthesis(null, drafts);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    tipsDialog.show();
                } else {
                    mSynthesisVideoDialog.show();
                    mSynthesisVideoDialog.startSynthesis(null, drafts);
                }


            } else if (id == R.id.fl_body) {
                // Tapping the video area opens the right-side button menu, restores the head bar
                // and toggles the bottom controls.
                opListener.showRightView(HalfSizeType.videoBtnMenu);
                onRightViewDismiss();
                toggleMediaControl();
            } else if (id == R.id.iv_play_stop) {
                // Resumes from the seek bar's current progress, in milliseconds.
                if (videoPlayer.isPlayingNow()) {
                    pausePlayback();
                } else {
                    playVideo(seekBar.getProgress());
                }
            } else if (id == R.id.iv_add_didian) {
                // Each option forwards a scene-type key ("gdx", "fm", "album" or "video") to
                // opListener.onAddScene.
                AddSceneDialog dialog = new AddSceneDialog(VideoMovieFragment.this.getContext(), new AddSceneDialog.OnViewClickListener() {
                    @Override
                    public void onGdxScene() {
                        opListener.onAddScene("gdx");
                    }

                    @Override
                    public void onFmScene() {
                        opListener.onAddScene("fm");
                    }

                    @Override
                    public void onAlbumScene() {
                        opListener.onAddScene("album");
                    }

                    @Override
                    public void onVideoScene() {
                        opListener.onAddScene("video");
                    }
                });
                dialog.show();
            }
        }
    };


    /**
     * Must run before initPlayer, which uses these fields.
     */
    private void bindViews(View root) {
        guideView = root.findViewById(R.id.view_guide);
        videoPlayer = (YyPlayer) root.findViewById(R.id.video_view);
        subtitleView = (SubtitleTextView) root.findViewById(R.id.stv_preview);
        seekBar = (SeekBar) root.findViewById(R.id.seekbar);
        totalTimeView = (TextView) root.findViewById(R.id.tv_total_time);
        playingTimeView = (TextView) root.findViewById(R.id.tv_playing_time);
        mediaControlLayout = (LinearLayout) root.findViewById(R.id.ll_media_control);
        videoHeadLayout = (LinearLayout) root.findViewById(R.id.ll_video_head);
        playStopButton = (ImageView) root.findViewById(R.id.iv_play_stop);
    }

    /**
     * The listener set here on iv_play_stop is replaced in initPlayer by playClickListener,
     * because a view holds only one click listener.
     */
    private void bindClickListeners(View root) {
        root.findViewById(R.id.iv_back).setOnClickListener(mainClickListener);
        root.findViewById(R.id.iv_play).setOnClickListener(mainClickListener);
        root.findViewById(R.id.iv_help).setOnClickListener(mainClickListener);
        root.findViewById(R.id.iv_add_didian).setOnClickListener(mainClickListener);
        root.findViewById(R.id.fl_body).setOnClickListener(mainClickListener);
        root.findViewById(R.id.iv_play_stop).setOnClickListener(mainClickListener);
        root.findViewById(R.id.iv_export).setOnClickListener(mainClickListener);
    }

    /**
     * 切换底下控制控件的可视状态
     */
    private void toggleMediaControl() {
        // INVISIBLE keeps the layout's space, so the video area does not shift when the controls
        // toggle.
        if (mediaControlLayout.getVisibility() == View.VISIBLE) {
            mediaControlLayout.setVisibility(View.INVISIBLE);
        } else {
            mediaControlLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound before initPlayer uses them, and initPlayer also needs
        // didianModel and sceneBiz set beforehand.
        View rootView = inflater.inflate(R.layout.om_fragment_video, container, false);
        bindViews(rootView);
        bindClickListeners(rootView);
        initPlayer();
        return rootView;
    }

    private void initPlayer() {
        // Without a scene or its action there is nothing to play, so the app is exited and the
        // setup below is skipped.
        if (didianModel == null || didianModel.action == null) {
            ActivityManager.getInstance().AppExit(getContext());
            return;
        }

        didianDraft = sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID);
        // Initial duration text comes from the draft; fetchDuration later replaces it with the
        // player's measured duration.
        this.totalTimeView.setText(VideoUtils.getVideoDurationText(didianDraft.getTotalVideoDuration()));

        // The guide shows only until hideGuide stores a value under "guide"/"video".
        if (StringUtils.isEmpty(SpUtils.readData(getContext(), "guide", "video"))) {
            showGuide();
        }

        // Every loadDraft call in this class passes 1 as the second argument.
        videoPlayer.loadDraft(didianDraft, 1);
        videoPlayer.setOnYyPlayerListener(playerListener);
        playStopButton.setOnClickListener(playClickListener);

        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // Sets the seek bar max to the measured duration in milliseconds and rewinds progress to
        // 0, so seek positions match the player's timeline.
        videoPlayer.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int msec) {
                if (seekBar != null) {
                    seekBar.setMax(msec);
                    seekBar.setProgress(0);
                    totalTimeView.setText(TimeUtils.formatTimeWithMilliSecond(msec));
                }
            }
        });
    }

    @Override
    public void setFragmentOperationListener(ILorraVioFragmentOpListener listener) {
        this.opListener = listener;
    }

    /**
     * May run before or after the view exists; the duration label is updated only once it is
     * bound. Returns the scene id.
     */
    @Override
    public String loadDidian(DesignDiDianModel didian) {
        this.didianModel = didian;
        didianDraft = sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID);
        if (totalTimeView != null) {
            totalTimeView.setText(VideoUtils.getVideoDurationText(didianDraft.getTotalVideoDuration()));
        }
        return didian.didianID;
    }

    @Override
    public DesignDiDianModel getmDidianModel() {
        return this.didianModel;
    }

    /**
     * Reads from sceneBiz on each call, so it returns the latest saved draft rather than the
     * cached didianDraft.
     */
    public DidianDraftModel getDidianDraft() {
        return sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID);
    }

    @Override
    public void onDestroyView() {
        // The player is released before the view hierarchy is torn down.
        videoPlayer.release();
        super.onDestroyView();
    }

    /**
     * Does nothing when not playing; the play icon is restored in playerListener.onPausePlayback.
     */
    private void pausePlayback() {
        if (videoPlayer.isPlayingNow()) {
            videoPlayer.onPlaybackEnded();
        }
    }

    /**
     * Stops any running playback first so startPlayback begins from the requested millisecond
     * position, then shows the pause icon.
     */
    private void playVideo(int position) {
        LogUtil.d("playVideo================btn");
        if (videoPlayer.isPlayingNow()) {
            pausePlayback();
        }
        videoPlayer.startPlayback(position);
        playStopButton.setImageResource(R.drawable.om_btn_video_movie_pause);
    }


    @Override
    public void setFilmDesignSceneBiz(FilmDesignSceneBiz filmDesignSceneBiz) {
        this.sceneBiz = filmDesignSceneBiz;
    }

    /**
     * 隐藏引导
     */
    @Override
    public void hideGuide() {
        // Resets the step, restores the video UI and right menu, and stores the flag that keeps
        // initPlayer from showing the guide again.
        guideStep = 1;
        guideView.setVisibility(View.GONE);
        opListener.showUiSwitch(LorraVioUiSwitch.Video_Movie_State.value);
        opListener.showRightView(HalfSizeType.videoBtnMenu);
        SpUtils.writeData(getContext(), "guide", "video", "video");
    }

    /**
     * 显示引导
     */
    @Override
    public void showGuide() {
        // Clears the other UI while the guide covers the screen.
        opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
        guideView.setVisibility(View.VISIBLE);
        guideView.setBackgroundResource(R.mipmap.om_video_movie_guide_01);
        guideStep = 1;
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three taps: step 1 shows image 02 and becomes 2, step 2 shows image 03 and
                // becomes 3, step 3 calls hideGuide, which sets 1 before the increment; showGuide
                // resets it to 1 on reuse.
                switch (guideStep) {
                    case 1:
                        guideView.setBackgroundResource(R.mipmap.om_video_movie_guide_02);
                        break;
                    case 2:
                        guideView.setBackgroundResource(R.mipmap.om_video_movie_guide_03);
                        break;
                    case 3:
                        hideGuide();
                        break;
                }
                guideStep++;
            }
        });
    }


    /**
     * 显示主编辑菜单
     */
    public void showVideoEditMenu() {
        // Clears the bottom UI switch and opens the full edit menu on the right.
        opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
        opListener.showRightView(HalfSizeType.videoEdit);
    }

    /**
     * Position of the last seek issued from the seek bar, in milliseconds.
     */
    int lastProgress = 0;
    /**
     * 播放进度变化监听器
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");
            // Seeks only after a move of more than 1000 ms from the last seek: from 5000, a drag
            // to 5800 is ignored, while 6200 seeks and becomes the new lastProgress.
            if (Math.abs(progress - lastProgress) > 1000) {
                videoPlayer.seekToPosition(progress);
                lastProgress = progress;
                playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Drag start and drag end bracket the seek: startSeek on touch, then loadPartAtTime
            // with the final position on release.
            videoPlayer.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            videoPlayer.loadPartAtTime(seekBar.getProgress());
        }
    };

    /**
     * 播放按钮监听器
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoPlayer.isPlayingNow()) {
                pausePlayback();
            } else {
                playVideo(seekBar.getProgress());
                //点击播放按钮后将控制控件隐藏
                mediaControlLayout.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Gates the back button; set false in onResume and true 2000 ms later.
     */
    private boolean readyForClick = false;


    /**
     * Current guide page, 1 to 3, read by the guide overlay's click listener.
     */
    private int guideStep = 1;


    /**
     * 播放器监听
     */
    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            //正在播放
            LogUtil.d("=====onStart");
            if (seekBar != null) {
                // Detaches the seek listener during playback so progress updates from the player
                // do not trigger seeks.
                seekBar.setOnSeekBarChangeListener(null);
            }
        }

        @Override
        public void onPausePlayback() {
            //播放暂停
            LogUtil.d("=====onStop");
            if (seekBar != null) {
                // Reattaches it on pause so user drags seek again.
                seekBar.setOnSeekBarChangeListener(seekBarListener);
            }
            if (playStopButton != null) {
                playStopButton.setImageResource(R.drawable.om_btn_video_movie_play);
            }
        }

        @Override
        public void onProgress(long timeInMs) {
            //正在播放
            LogUtil.d("=====onPlaying:::::" + TimeUtils.formatTimeWithMilliSecond(timeInMs));
            if (seekBar != null && playingTimeView != null) {
                // Detached again on every tick so this programmatic setProgress never reaches
                // seekBarListener.
                seekBar.setOnSeekBarChangeListener(null);
                seekBar.setProgress(Integer.valueOf("" + timeInMs));
                playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond(timeInMs));
            }
        }

        @Override
        public void onComplete() {
            //播放完毕
            seekBar.setProgress(1);
            // The time label returns to zero when playback completes.
            playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond(0));
        }
    };


    /**
     * 启动创建特效页面
     */
    public void openEffectEditor() {
        // The effect editor also gets the movie id; its result comes back under request code 2027.
        Intent intent = new Intent(getActivity(), VideoEffectActivity.class);
        intent.putExtra("movieId", opListener.getMovieId());
        intent.putExtra("draftData", sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID));
        startActivityForResult(intent, 2027);
    }

    public void openFilterEditor() {
        // The result comes back under request code 2025 with the draft under "data".
        Intent intent = new Intent(getActivity(), VideoFilterActivity.class);
        intent.putExtra("draftData", sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID));
        startActivityForResult(intent, 2025);
    }


    public void openStickerEditor() {
        // The result comes back under request code 2026 with the draft under "data".
        Intent intent = new Intent(getActivity(), VideoStickerActivity.class);
        intent.putExtra("draftData", sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID));
        startActivityForResult(intent, 2026);
    }

    /**
     * 打开背景音乐编辑器
     */
    public void openBgMusicEditor() {
        // Tells the music screen it was opened from video, and passes the current background music
        // id when one is set.
        Intent intent = new Intent(getActivity(), BgMusicActivity.class);
        intent.putExtra("from", "video");
        DidianDraftModel didianDraftModel = sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID);
        if (didianDraftModel.bgMusic != null) {
            intent.putExtra("action_id", didianDraftModel.bgMusic.id);
        }
        startActivityForResult(intent, 2023);
    }

    /**
     * 打开添加视频编辑器
     */
    public void openClipEditor() {
        // The clip editor gets the movie id too; its result arrives under 2021 and may change the
        // total length.
        Intent intent = new Intent(getActivity(), VideoClipActivity.class);
        intent.putExtra("movie_id", opListener.getMovieId());
        intent.putExtra("draftData", sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID));
        startActivityForResult(intent, 2021);
    }

    /**
     * 打开配音编辑器
     */
    public void openVoiceOverEditor() {
        Intent intent = new Intent(getActivity(), VideoVoiceOverMainActivity.class);
        // The result comes back under request code 2024 with the draft under "data".
        intent.putExtra("draftData", sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID));
        startActivityForResult(intent, 2024);
    }

    /**
     * 打开字幕编辑器
     */
    public void openSubtitleEditor() {
        Intent intent = new Intent(getActivity(), VideoSubtitleMainActivity.class);
        // The result comes back under request code 2022 with the draft under "draftData".
        intent.putExtra("draftData", sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID));
        startActivityForResult(intent, 2022);
    }


    /**
     * 各种编辑返回后的数据处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 2021 clip, 2022 subtitle, 2023 background
        // music, 2024 voice-over, 2025 filter, 2026 sticker, 2027 effect. The subtitle and clip
        // editors return the draft under "draftData", the others under "data".
        if (2022 == requestCode && resultCode == Activity.RESULT_OK) {
            // The returned draft is saved only when present, then loaded into the player.
            DidianDraftModel didianDraftModel = (DidianDraftModel) data.getSerializableExtra("draftData");
            if (didianDraftModel != null) {
                sceneBiz.getMetadataDraftModel().saveDidianDraftModel(didianDraftModel);
            }
            videoPlayer.loadDraft(didianDraftModel, 1);
        } else if (2021 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                DidianDraftModel didianDraftModel = (DidianDraftModel) data.getSerializableExtra("draftData");
                if (didianDraftModel != null) {
                    sceneBiz.getMetadataDraftModel().saveDidianDraftModel(didianDraftModel);
                    videoPlayer.loadDraft(didianDraftModel, 1);
                    // A clip edit can change the total length, so the label and the seek bar max
                    // are both refreshed.
                    int totalTime = didianDraftModel.getTotalVideoDuration();
                    totalTimeView.setText(TimeUtils.formatTimeWithMilliSecond(totalTime));
                    seekBar.setMax(totalTime);

                    // The scene thumbnail is the first video's thumbnail file, generated from that
                    // video only when the file does not exist yet.
                    String targetUrl = didianDraftModel.videos.get(0).thumbnailUrl;
                    File file = new File(targetUrl);
                    if (!file.exists()) {
                        Bitmap bitmap = VideoUtils.getVideoThumbnail(didianDraftModel.videos.get(0).videoUrl);
                        VideoUtils.saveBitmap(bitmap, file);
                    }
                    FrescoLoader.clearMemeryCache();
                    // Points the scene model's thumbnail at the first video's thumbnail path.
                    DesignDiDianModel didianModel = sceneBiz.gainDidianModel(didianDraftModel.didianID);
                    didianModel.scene.thumbnail_url = targetUrl;
                }
            } else {
                // When clip editing is cancelled, the stored draft is reloaded into the player.
                videoPlayer.loadDraft(sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID), 1);
            }
        } else if (2023 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String audioPath = data.getStringExtra("fileUrl");
                String audioDuration = data.getStringExtra("run_time");
                String key = data.getStringExtra("action_id");
                String fileId = data.getStringExtra("file_id");
                String fileName = data.getStringExtra("file_name");
                String index = data.getStringExtra("play_order");
                // Volume defaults to 0.5 when the extra is missing; it is applied to the player
                // and saved with the music.
                float volume = data.getFloatExtra("volume", 0.5f);
                //背景音乐
                DidianDraftModel didianDraftModel = sceneBiz.getMetadataDraftModel()
                        .saveVideoBgSound(didianModel.didianID, key, audioPath, FilePathManager.getAbsolutelyPath(audioPath), volume);
                videoPlayer.setBgMusicVolume(volume);
                videoPlayer.loadDraft(didianDraftModel, 1);
            } else if (5 == resultCode) {
                if (!StringUtils.isEmpty(data.getStringExtra("action_id"))) {
                    sceneBiz.getMetadataDraftModel().removeVideoBgSound(didianDraft.didianID);
                    DidianDraftModel didianDraftModel = sceneBiz.getMetadataDraftModel().getDidianDraftModel(didianModel.didianID);
                    videoPlayer.loadDraft(didianDraftModel, 1);
                    sceneBiz.removeAction(didianModel.didianID, data.getStringExtra("action_id"));
                }
            }
        } else if (2024 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                DidianDraftModel didianDraftModel = (DidianDraftModel) data.getSerializableExtra("data");
                // Only the voice-over field is merged into the stored draft; the player loads the
                // merged draft that saveVoiceOver returns.
                DidianDraftModel targetDraft = sceneBiz.getMetadataDraftModel().saveVoiceOver(didianDraftModel.didianID, didianDraftModel.voiceOver);
                videoPlayer.loadDraft(targetDraft, 1);
            }
        } else if (2025 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                DidianDraftModel didianDraftModel = (DidianDraftModel) data.getSerializableExtra("data");
                if (didianDraftModel != null) {
                    sceneBiz.getMetadataDraftModel().saveDidianDraftModel(didianDraftModel);
                }
                videoPlayer.loadDraft(didianDraftModel, 1);
            }
        } else if (2026 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                DidianDraftModel didianDraftModel = (DidianDraftModel) data.getSerializableExtra("data");
                // Only the stickers are merged into the stored draft, while the player loads the
                // returned draft as a whole.
                sceneBiz.getMetadataDraftModel().saveDidianStickers(didianDraftModel.didianID, didianDraftModel.sticker);
                videoPlayer.loadDraft(didianDraftModel, 1);
            }
        } else if (2027 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                DidianDraftModel didianDraftModel = (DidianDraftModel) data.getSerializableExtra("data");
                // Only the effects are merged into the stored draft, while the player loads the
                // returned draft as a whole.
                sceneBiz.getMetadataDraftModel().saveDidianEffect(didianDraftModel.didianID, didianDraftModel.effects);
                videoPlayer.loadDraft(didianDraftModel, 1);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops playback, notifies the player and rewinds the seek bar before the fragment leaves
        // the foreground.
        pausePlayback();
        videoPlayer.onPause();
        seekBar.setProgress(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        videoPlayer.onResume();
        // The Handler is created on the main thread here, so readyForClick flips back to true on
        // it after 2000 ms.
        readyForClick = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                readyForClick = true;
            }
        }, 2000);

        resumeTime = System.currentTimeMillis();
    }

    private long resumeTime;


    @Override
    public void onRightViewShow() {
        // Both bars are hidden while the right-side panel is open.
        if (mediaControlLayout != null) {
            mediaControlLayout.setVisibility(View.INVISIBLE);
        }
        if (videoHeadLayout != null) {
            videoHeadLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRightViewDismiss() {
        // Only the head bar comes back; the bottom controls stay hidden until the video area is
        // tapped.
        if (videoHeadLayout != null) {
            videoHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true when the image ends up portrait after rotation: a portrait bitmap at 0, 180 or
     * 360, or a landscape one at 90 or 270. For example, 1280x720 at 90 is true, and 720x1280 at
     * 90 is false. Other angles give false.
     */
    private boolean isRotationSwapped(Bitmap bitmap, int rotation) {
        boolean isSwapped = false;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            if (rotation == 0 || rotation == 360 || rotation == 180) isSwapped = true;
        } else {
            if (rotation == 90 || rotation == 270) isSwapped = true;
        }
        return isSwapped;
    }

    private Bitmap rotateBitmap(Bitmap src, int rotation) {
        Bitmap temp = null;
        Matrix matrix = new Matrix();
        // Rotates by the negated angle.
        matrix.postRotate(-rotation);

        boolean isSwapped = isRotationSwapped(src, rotation);

        if (isSwapped) {
            temp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } else {
            temp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }

        if (isSwapped) {
            int sw = temp.getWidth();
            int sh = temp.getHeight();
            if (sw < sh) {
                sw = sh;
                sh = temp.getWidth();
            }

            // Shrinks a portrait result so its long side equals its short side: 720x1280 scales by
            // 720/1280 = 0.5625 to about 405x720, matching the height of a 1280x720 frame.
            float scale = (float) sh / (float) sw;

            Matrix matrixScale = new Matrix();
            matrixScale.postScale(scale, scale);

            temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrixScale, true);
        }

        return temp;
    }

    /**
     * Canvas is always landscape, long side by short side of the source, since both branches pick
     * the larger dimension as width; a square source stays square. It is filled black, then the
     * rotated image is drawn on it.
     */
    private Bitmap makeFramedBitmap(Bitmap bitmap, int rotation) {
        Bitmap result = null;
        boolean isSwapped = isRotationSwapped(bitmap, rotation);
        if (isSwapped) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            }
        } else {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            }
        }

        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);

        Bitmap temp = rotateBitmap(bitmap, rotation);
        if (isSwapped) {
            // A portrait image is centred horizontally: for a 1280-wide canvas and a 405-wide
            // image, x = 640 - 202 = 438, y = 0.
            canvas.drawBitmap(temp, result.getWidth() / 2 - temp.getWidth() / 2, 0, null);
        } else {
            // A landscape result fills the canvas from the origin.
            canvas.drawBitmap(temp, 0, 0, null);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return result;
    }
}
