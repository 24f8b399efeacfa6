/*
 * Runs the full-screen video editing screen for one movie. It builds a FilmVideoBiz from the
 * movie_id extra, takes the first location draft from it, plays that draft in YyPlayer, and keeps
 * a seek bar and two time labels in step with playback. Each editing tool opens as a separate
 * activity under its own request code. onActivityResult writes the returned draft back into
 * filmVideoBiz and reloads the player from it. Saving goes through VideoInfoActivity, then writes
 * the draft to storage and a movie database record on the async path; exporting hands the current
 * draft to a synthesis dialog.
 */
package com.lorravio.omsdk.modules.videomovie.independent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.modules.activity.BgMusicActivity;
import com.lorravio.omsdk.modules.videomovie.clip.VideoClipActivity;
import com.lorravio.omsdk.modules.videomovie.effect.VideoEffectActivity;
import com.lorravio.omsdk.modules.videomovie.filter.VideoFilterActivity;
import com.lorravio.omsdk.modules.videomovie.sticker.VideoStickerActivity;
import com.lorravio.omsdk.modules.videomovie.subtitle.VideoSubtitleMainActivity;
import com.lorravio.omsdk.modules.videomovie.transitions.VideoTransitionsActivity;
import com.lorravio.omsdk.modules.videomovie.voiceover.activity.VideoVoiceOverMainActivity;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.SubtitleTextView;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.dialog.SaveMovieDialogNew;
import com.lorravio.omsdk.views.dialog.SynthesisVideoDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;
import com.lorravio.omsdk.views.halfsize.HalfSizeManager;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;
import com.lorravio.omsdk.views.rightfloatbtn.RightFloatBtnsController;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnClickListener;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnType;
import com.lorravio.omsdk.views.rightfloatbtn.common.RightFloatBtnsType;
import com.jallefen.JallefenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * filmVideoBiz holds the edits for the whole screen. didianDraft is mostly used for its didianID,
 * so each step can look up the latest copy of the draft in filmVideoBiz.
 */
public class VideoActivity extends FragmentActivity {


    /**
     * These view fields are null until bindViews runs from initPage, which onCreate calls right
     * after setContentView.
     */
    LinearLayout containerLayout;
    View guideView;
    YyPlayer videoPlayer;
    SubtitleTextView subtitleView;
    SeekBar seekBar;
    TextView totalTimeView;
    TextView playingTimeView;
    LinearLayout mediaControlLayout;
    LinearLayout videoHeadLayout;
    ImageView playStopButton;
    /**
     * Tracks which guide picture is showing: values 1 to 4 map to the four guide images, and
     * showGuide resets it to 1.
     */
    private int guideStep = 1;
    /**
     * Runs the delayed seek that onResume schedules after reloading the draft.
     */
    private Handler handler = new Handler();
    /**
     * Stays false until the first onPause, so onResume reloads and restores the position only when
     * the user returns to the screen, not on first start.
     */
    private boolean pendingResume = false;
    /**
     * Seek bar position captured in onPause and replayed by onResume, in the same units as the
     * seek bar (its max is the player duration).
     */
    private int pauseSeekProgress = 0;

    private RightFloatBtnsController rightFloatBtns;
    private HalfSizeManager halfSizeManager;
    private String movieId;
    /**
     * The whole object is replaced by the results for request codes 2028 (save info) and 2029
     * (transitions); other results change its metadata draft in place.
     */
    private FilmVideoBiz filmVideoBiz;
    private DidianDraftModel didianDraft;

    /**
     * Stops playback and releases the player, then ends the page-timing event started in initPage
     * and removes the activity from ActivityManager, undoing the addActivity call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.onPlaybackEnded();
        videoPlayer.release();
        TalkingDataConstants.onPageEnd(this, "视频功能界面");
        ActivityManager.getInstance().killActivity(this);
    }

    /**
     * Toggles play and pause on the play/stop button. initPage installs it after
     * bindClickListeners, so it replaces the shared click listener on that same view.
     */
    private View.OnClickListener playStopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refuses the tap until the player reports it can render, so playback cannot start
            // before the draft is loaded.
            if (!videoPlayer.isRenderReady()) {
                ToastUtils.shortShow(getApplicationContext(),"亲，点太快了");
                return;
            }
            if (videoPlayer.isPlayingNow()) {
                pausePlayback();
                playStopButton.setImageResource(R.drawable.om_btn_video_movie_play);
            } else {
                if (seekBar != null) {
                    // Detaches the seek listener during playback, so the setProgress calls from
                    // onProgress are not taken as user seeks; onPausePlayback attaches it again.
                    seekBar.setOnSeekBarChangeListener(null);
                }
                playStopButton.setImageResource(R.drawable.om_btn_video_movie_pause);
                // Starts from the seek bar's current progress, so playback resumes where the bar
                // shows, including after a drag or a restore in onResume.
                playFromPosition(seekBar.getProgress());
                mediaControlLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * The player's onPlaybackEnded call serves as the pause. The isPlayingNow guard skips it when
     * nothing is playing.
     */
    private void pausePlayback() {
        if (videoPlayer.isPlayingNow()) {
            videoPlayer.onPlaybackEnded();
        }
    }

    /**
     * Pauses any running playback before startPlayback, so a new start never overlaps a running
     * one.
     */
    private void playFromPosition(int playingPosition) {
        LogUtil.d("playVideo================btn");
        if (videoPlayer.isPlayingNow()) {
            pausePlayback();
        }
        videoPlayer.startPlayback(playingPosition);
    }

    /**
     * Last position the seek listener actually sent to the player; it is compared against each new
     * progress value to drop small moves.
     */
    int lastProgress = 0;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            LogUtil.d("=====onProgressChanged -------------- progress:" + progress);
            // Seeks only when the bar moves more than 1000 from the last sent position. Example:
            // with lastProgress at 0, progress 800 is ignored, while 1500 seeks and sets
            // lastProgress to 1500; a later 2000 is then ignored.
            if (Math.abs(progress - lastProgress) > 1000) {
                videoPlayer.seekToPosition(progress);
                lastProgress = progress;
                playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // startSeek and finishSeek bracket a drag, and finishSeek gets the final bar position
            // even if the last move was filtered out above.
            videoPlayer.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            videoPlayer.finishSeek(seekBar.getProgress());
        }
    };

    /**
     * Writing the "video" key into the "guide" store makes initPage's readData check non-empty, so
     * the guide is not shown on later launches. The edit button menu is shown again afterwards.
     */
    public void finishGuide() {
        guideStep = 1;
        guideView.setVisibility(View.GONE);
        showHalfSizePanel(HalfSizeType.videoBtnMenu);
        SpUtils.writeData(this, "guide", "video", "video");
    }

    public void showGuide() {
        guideView.setVisibility(View.VISIBLE);
        guideView.setBackgroundResource(R.mipmap.om_video_movie_guide_01);
        guideStep = 1;
        // Each tap advances one picture. At step 1 the second image is shown and the step becomes
        // 2, and so on until step 4, which calls finishGuide. Four taps therefore go through
        // images 02, 03 and 04 and then close the guide.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (guideStep) {

                    case 1:
                        guideView.setBackgroundResource(R.mipmap.om_video_movie_guide_02);
                        break;

                    case 2:
                        guideView.setBackgroundResource(R.mipmap.om_video_movie_guide_03);
                        break;
                    case 3:
                        guideView.setBackgroundResource(R.mipmap.om_video_movie_guide_04);
                        break;
                    case 4:
                        finishGuide();
                        break;
                }
                // Runs after every case, including the finishGuide case; showGuide resets the step
                // to 1 before the next run.
                guideStep++;
            }
        });


    }

    /**
     * Player callbacks keep the seek bar, the time label and the play/stop icon in line with the
     * player state.
     */
    private YyPlayer.PlayerListener yyPlayerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            if (seekBar != null) {
                // Reattaches the seek listener once playback pauses, so user drags seek again.
                seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

            }
            if (playStopButton != null) {
                playStopButton.setImageResource(R.drawable.om_btn_video_movie_play);
            }
        }

        @Override
        public void onProgress(long progress) {
            LogUtil.d("=====onPlaying:::::" + TimeUtils.formatTimeWithMilliSecond3(progress));

            if (seekBar != null && playingTimeView != null) {
                // Detached before setProgress, so this progress update does not loop back into
                // seekToPosition through onProgressChanged.
                seekBar.setOnSeekBarChangeListener(null);
                // Turns the long progress into an int by way of its string form; a value outside
                // int range would make Integer.valueOf throw NumberFormatException.
                seekBar.setProgress(Integer.valueOf(progress + ""));
                playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onComplete() {

            // Rewinds both the bar and the player to position 1 at the end, so the next play tap
            // starts from the beginning.
            seekBar.setProgress(1);
            videoPlayer.seekToPosition(1L);
            playStopButton.setImageResource(R.drawable.om_btn_video_movie_play);
            playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(0L));
        }
    };

    /**
     * Pauses first, so the edit panel opens over a still frame, and hides the media controls
     * behind it.
     */
    public void showEditPanel() {
        pausePlayback();
        showHalfSizePanel(HalfSizeType.videoEdit);
        mediaControlLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Maps panel item positions to tools: 0 subtitles, 1 music, 2 voice-over, 3 stickers, 4
     * filters, 5 effects, 6 transitions. Any other position opens nothing.
     */
    private OnItemClickListener2 halfSizeItemListener = new OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int pos, Object model) {
            //点击面板后的逻辑处理
            switch (pos) {
                case 0:
                    openSubtitles();
                    break;
                case 1:
                    openBgMusic();
                    break;
                case 2:
                    openVoiceOver();
                    break;
                case 3:
                    openStickers();
                    break;
                case 4:
                    openFilters();
                    break;
                case 5:
                    openEffects();
                    break;
                case 6:
                    openTransitions();
                    break;
            }
            // Whatever item was tapped, the right-hand button menu is restored.
            showHalfSizePanel(HalfSizeType.videoBtnMenu);
        }
    };

    public void openTransitions() {
        // Checks the video count of the first location only. With zero or one video it shows a
        // toast and opens nothing, because a transition needs two clips.
        if (filmVideoBiz.getMetadataDraftModel().didianList.get(0).videos.size() <= 1) {
            ToastUtils.shortShow(VideoActivity.this, "必须要有两个或以上视频才能做转场特效");
            return;
        }
        Intent intent = new Intent(this, VideoTransitionsActivity.class);
        // Passes the whole FilmVideoBiz as a serializable extra; the result (2029) returns a full
        // replacement.
        intent.putExtra("filmVideoBiz", filmVideoBiz);
        startActivityForResult(intent, 2029);
    }

    public void openEffects() {
        Intent intent = new Intent(this, VideoEffectActivity.class);
        intent.putExtra("movieId", movieId);
        // Looks up the stored draft by didianID at call time, so the tool receives the latest
        // saved edits, not the copy taken in initPage.
        intent.putExtra("draftData", filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID));
        startActivityForResult(intent, 2027);
    }

    public void openFilters() {
        Intent intent = new Intent(this, VideoFilterActivity.class);
        intent.putExtra("draftData", filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID));
        startActivityForResult(intent, 2025);
    }

    public void openStickers() {
        Intent intent = new Intent(this, VideoStickerActivity.class);
        intent.putExtra("movie_id", filmVideoBiz.getMovieId());
        intent.putExtra("draftData", filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID));
        startActivityForResult(intent, 2026);
    }

    public void openBgMusic() {
        Intent intent = new Intent(this, BgMusicActivity.class);
        intent.putExtra("from", "video");
        DidianDraftModel draftModel = filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID);
        // Passes the current music id only when music is set, so the picker can mark it as chosen.
        if (draftModel.bgMusic != null) {
            intent.putExtra("action_id", draftModel.bgMusic.id);
        }
        startActivityForResult(intent, 2023);
    }


    public void openClip() {
        Intent intent = new Intent(this, VideoClipActivity.class);
        intent.putExtra("movie_id", movieId);
        intent.putExtra("filmVideoBiz", filmVideoBiz);
        intent.putExtra("draftData", filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID));
        // The clip result under 2021 is handled for both OK and non-OK results in
        // onActivityResult.
        startActivityForResult(intent, 2021);
    }

    public void openVoiceOver() {
        Intent intent = new Intent(this, VideoVoiceOverMainActivity.class);
        intent.putExtra("draftData", filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID));
        startActivityForResult(intent, 2024);
    }

    public void openSubtitles() {
        Intent intent = new Intent(this, VideoSubtitleMainActivity.class);
        intent.putExtra("draftData", filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID));
        startActivityForResult(intent, 2022);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Save info came back confirmed: the returned FilmVideoBiz replaces the current one before
        // it is written out and the activity closes.
        if (2028 == requestCode && resultCode == Activity.RESULT_OK) {
            filmVideoBiz = (FilmVideoBiz) data.getSerializableExtra("data");
            saveMovieAsync();
        } else if (2022 == requestCode && resultCode == Activity.RESULT_OK) {
            //synch the filmVideoBiz and then updateDraft
            DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("draftData");
            // Only a non-null returned draft is stored in filmVideoBiz.
            if (draftModel != null) {
                filmVideoBiz.getMetadataDraftModel().saveDidianDraftModel(draftModel);
            }
            videoPlayer.loadDraft(draftModel, 1);
        } else if (2021 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("draftData");
                if (draftModel != null) {
                    filmVideoBiz.getMetadataDraftModel().saveDidianDraftModel(draftModel);
                    videoPlayer.loadDraft(draftModel, 1);
                    // Clipping can change length, so the total time label and the seek bar max are
                    // set again from the new total duration.
                    int duration = draftModel.getTotalVideoDuration();
                    totalTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(duration));
                    seekBar.setMax(duration);

                    // When the first video's thumbnail file is gone, for example after the first
                    // clip changed, its first frame is extracted and saved at the same path.
                    String thumbNailUrl = draftModel.videos.get(0).thumbnailUrl;
                    File thumbNailFile = new File(thumbNailUrl);
                    if (!thumbNailFile.exists()) {
                        Bitmap firstFrame = VideoUtils.getVideoThumbnail(draftModel.videos.get(0).videoUrl);
                        VideoUtils.saveBitmap(firstFrame, thumbNailFile);
                    }
                }

                // Clears Fresco's memory cache, so thumbnails that may have been regenerated are
                // read again from disk.
                FrescoLoader.clearMemeryCache();
            } else {
                //恢复上一次
                videoPlayer.loadDraft(filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID), 1);
            }

        } else if (2023 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String file_url = data.getStringExtra("fileUrl");
                String runTime = data.getStringExtra("run_time");
                String action_id = data.getStringExtra("action_id");
                String file_id = data.getStringExtra("file_id");
                String file_name = data.getStringExtra("file_name");
                String play_order = data.getStringExtra("play_order");
                // Volume falls back to 0.5 when the picker sends none.
                float volume = data.getFloatExtra("volume", 0.5f);
                DidianDraftModel didianDraftModel = filmVideoBiz.getMetadataDraftModel().saveVideoBgSound(didianDraft.didianID, action_id, file_url, FilePathManager.getAbsolutelyPath(file_url), volume);

                //clear isVideoFinishFlag
                filmVideoBiz.getMetadataDraftModel().didianList.get(0).hasExportVideo = false;
                filmVideoBiz.getMetadataDraftModel().didianList.get(0).generateVideoUrl = "";

                videoPlayer.setBgMusicVolume(volume);
                videoPlayer.loadDraft(didianDraftModel, 1);
            } else if (resultCode == 5 && !StringUtils.isEmpty(data.getStringExtra("action_id"))) {
                filmVideoBiz.getMetadataDraftModel().removeVideoBgSound(didianDraft.didianID);
                DidianDraftModel didianDraftModel = filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID);

                //clear isVideoFinishFlag
                filmVideoBiz.getMetadataDraftModel().didianList.get(0).hasExportVideo = false;
                filmVideoBiz.getMetadataDraftModel().didianList.get(0).generateVideoUrl = "";

                videoPlayer.loadDraft(didianDraftModel, 1);
            }

        } else if (2024 == requestCode && resultCode == Activity.RESULT_OK) {
            DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("data");
            // Only the voice-over field of the returned draft is merged into the stored draft, and
            // the player loads the merged result.
            DidianDraftModel resultDraft = filmVideoBiz.getMetadataDraftModel().saveVoiceOver(draftModel.didianID, draftModel.voiceOver);
            videoPlayer.loadDraft(resultDraft, 1);
        } else if (2025 == requestCode && resultCode == Activity.RESULT_OK) {
            DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("data");
            if (draftModel != null) {
                filmVideoBiz.getMetadataDraftModel().saveDidianDraftModel(draftModel);
            }
            videoPlayer.loadDraft(draftModel, 1);
        } else if (2026 == requestCode && resultCode == Activity.RESULT_OK) {
            DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("data");
            // Stores only the stickers, but the player loads the returned draft as it stands.
            filmVideoBiz.getMetadataDraftModel().saveDidianStickers(draftModel.didianID, draftModel.sticker);
            videoPlayer.loadDraft(draftModel, 1);
        } else if (2027 == requestCode && resultCode == Activity.RESULT_OK) {
            DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("data");
            // Stores only the effects, but the player loads the returned draft as it stands, as in
            // the sticker branch.
            filmVideoBiz.getMetadataDraftModel().saveDidianEffect(draftModel.didianID, draftModel.effects);
            videoPlayer.loadDraft(draftModel, 1);
        } else if (2029 == requestCode && resultCode == Activity.RESULT_OK) {
            filmVideoBiz = (FilmVideoBiz) data.getSerializableExtra("data");
            // Transitions return a full FilmVideoBiz, so the player reloads its first location
            // draft.
            DidianDraftModel resultDraft = filmVideoBiz.getMetadataDraftModel().didianList.get(0);
            videoPlayer.loadDraft(resultDraft, 1);
        } else if (resultCode != Activity.RESULT_OK) {
            videoPlayer.loadDraft(filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID), 1);
        }
    }

    @Override
    public void onPause() {
        // Pauses and notifies the player before super.onPause, then saves the bar position so
        // onResume can restore it; the time label is reset to 0 meanwhile.
        pausePlayback();
        videoPlayer.onPause();
        playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(0L));
        pauseSeekProgress = seekBar.getProgress();
        Log.e("PauseSeekPos", "onPause mPauseSeekProgress:" + pauseSeekProgress);
        super.onPause();
        pendingResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onResume();

        // Only after a real pause, with the draft loaded: reloads the current stored draft at the
        // saved position.
        if (pendingResume && videoPlayer != null && filmVideoBiz != null && seekBar != null) {
            videoPlayer.loadDraft(filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID), pauseSeekProgress);
            // The seek and label update wait 500 ms after loadDraft before they run; the bar and
            // label are set to the same saved position.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.seekToPosition(pauseSeekProgress);
                    seekBar.setProgress(pauseSeekProgress);
                    playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(pauseSeekProgress));
                }
            }, 500);
        }
    }

    public void showVideoHead() {
        if (videoHeadLayout != null) {
            videoHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the page in order: bind views, bind clicks, create the floating buttons and the
     * half-size panel, then load the draft. The draft step needs a non-empty movie_id and
     * otherwise finishes the activity.
     */
    public void initPage() {
        TalkingDataConstants.onPageStart(this, "视频功能界面");

        bindViews();
        bindClickListeners();
        JallefenManager.getsInstance().init(getApplicationContext());
        rightFloatBtns = new RightFloatBtnsController(this, containerLayout);

        // The header is hidden while a half-size panel is open and shown again when it closes.
        halfSizeManager = new HalfSizeManager(this, containerLayout, new HalfSizeManager.HalfSizeListener() {
            @Override
            public void onShow() {
                videoHeadLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onHide() {
                videoHeadLayout.setVisibility(View.VISIBLE);
            }
        });

        showHalfSizePanel(HalfSizeType.videoBtnMenu);

        //初始化上一次保存的草稿
        movieId = getIntent().getStringExtra("movie_id");
        if (StringUtils.isEmpty(movieId)) {
            ToastUtils.shortShow(VideoActivity.this, "出错啦");
            finish();
        } else {
            filmVideoBiz = new FilmVideoBiz(movieId);
            // Takes the first location's id, then looks the draft up again by that id, so
            // didianDraft is the copy returned by getDidianDraftModel.
            didianDraft = filmVideoBiz.getMetadataDraftModel().didianList.get(0);
            didianDraft = filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID);

            totalTimeView.setText(VideoUtils.getVideoDurationText(didianDraft.getTotalVideoDuration()));

            // Shows the guide until finishGuide has written its flag into the "guide" store.
            if (StringUtils.isEmpty(SpUtils.readData(VideoActivity.this, "guide", "video"))) {
                showGuide();
            }

            videoPlayer.setIsPlaySingPart(false);
            // Loads the draft at position 1, the same start used after completion and in most
            // reloads.
            videoPlayer.loadDraft(didianDraft, 1);
            videoPlayer.setOnYyPlayerListener(yyPlayerListener);

            playStopButton.setOnClickListener(playStopClickListener);
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

            // The seek bar max comes from the player after loadDraft, and the total time label is
            // overwritten with it, replacing the value computed from the draft just above.
            seekBar.setMax(videoPlayer.getDuration());
            seekBar.setProgress(0);
            totalTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(seekBar.getMax()));
        }
    }


    /**
     * Flips the media controls between VISIBLE and INVISIBLE; INVISIBLE keeps their layout space.
     */
    private void toggleMediaControl() {
        if (mediaControlLayout.getVisibility() == View.VISIBLE) {
            mediaControlLayout.setVisibility(View.INVISIBLE);
        } else {
            mediaControlLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        guideView = findViewById(R.id.view_guide);
        videoPlayer = (YyPlayer) findViewById(R.id.video_view);
        subtitleView = (SubtitleTextView) findViewById(R.id.stv_preview);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        playingTimeView = (TextView) findViewById(R.id.tv_playing_time);

        mediaControlLayout = (LinearLayout) findViewById(R.id.ll_media_control);
        videoHeadLayout = (LinearLayout) findViewById(R.id.ll_video_head);

        playStopButton = (ImageView) findViewById(R.id.iv_play_stop);
    }

    /**
     * Floating-button actions: clip opens the clip screen and the high-grade button opens the edit
     * panel; other button types do nothing.
     */
    private BtnClickListener rightFloatBtnListener = new BtnClickListener() {
        @Override
        public void onBtnClick(BtnType type, String from) {
            switch (type) {
                case videoMovieClip:
                    openClip();
                    break;
                case videoMovieHighGrade:
                    showEditPanel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * All these views share viewClickListener, which branches on view id.
     */
    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_play).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_help).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_add_didian).setOnClickListener(viewClickListener);
        findViewById(R.id.fl_body).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_play_stop).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_export).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_save).setOnClickListener(viewClickListener);
    }

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // library R.id values are not constants, so no switch here
            int id = v.getId();
            if (id == R.id.iv_back) {
                // Back button and hardware back both route to the save-or-discard dialog.
                confirmExit();
            } else if (id == R.id.iv_help) {
                showGuide();
            } else if (id == R.id.fl_body) {
                // Tapping the video body restores the button menu and the header, then toggles the
                // media controls.
                showHalfSizePanel(HalfSizeType.videoBtnMenu);
                showVideoHead();
                toggleMediaControl();
            } else if (id == R.id.iv_play_stop) {
                if (videoPlayer.isPlayingNow()) {
                    pausePlayback();
                } else {
                    playFromPosition(seekBar.getProgress());
                }
            } else if (id == R.id.iv_export) {
                // Export: pauses, wraps the current draft in a one-element list and runs synthesis
                // in a dialog that cannot be cancelled by back or outside taps.
                TalkingDataConstants.onEvent(VideoActivity.this, "视频场景合成视频", "");
                pausePlayback();
                final SynthesisVideoDialog synthesisVideoDialog = new SynthesisVideoDialog(VideoActivity.this);
                synthesisVideoDialog.setCancelable(false);
                final List<DidianDraftModel> drafts = new ArrayList<>();
                DidianDraftModel draftModel = filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID);
                drafts.add(draftModel);
                synthesisVideoDialog.setOnSynthesisVideoCallBack(new SynthesisVideoDialog.SynthesisVideoCallBack() {
                    @Override
                    public void onSuccess() {

                        // Reads generateVideoUrl from the same draft object passed to
                        // startSynthesis, and adds the file to the media store only when the URL
                        // is non-empty.
                        String generateVideoUrl = drafts.get(0).generateVideoUrl;
                        LogUtil.d("generateVideoUrl======" + generateVideoUrl);
                        if (!StringUtils.isEmpty(generateVideoUrl)) {
                            MediaStoreUtil.insertVideo2MediaStore(VideoActivity.this, new File(generateVideoUrl));
                        }
                    }

                    @Override
                    public void onFailed(int from) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // If this draft was already synthesized, a confirmation dialog runs first, and
                // synthesis starts only on confirm.
                if (synthesisVideoDialog.hasSynthesis(filmVideoBiz.getMetadataDraftModel().getDidianDraftModel(didianDraft.didianID))) {
                    TipsDialog tipsDialog = new TipsDialog(VideoActivity.this, "温馨提示", "此视频已经合成过，是否重新合成？", new TipsDialog.TipsDialogListener() {
                        @Override
                        public void onConfirm() {
                            synthesisVideoDialog.show();
                            synthesisVideoDialog.startSynthesis(filmVideoBiz, drafts);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    tipsDialog.show();
                } else {
                    synthesisVideoDialog.show();
                    synthesisVideoDialog.startSynthesis(filmVideoBiz, drafts);
                }
            } else if (id == R.id.iv_save) {
                openSaveInfo();
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key: hides any open panel, restores the menu and asks whether to
            // save, instead of letting the default back handling finish the activity.
            halfSizeManager.hide();
            showHalfSizePanel(HalfSizeType.videoBtnMenu);
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * videoBtnMenu shows the right-hand floating buttons; videoEdit shows the half-size edit panel
     * for didianDraft. Other types do nothing.
     */
    private void showHalfSizePanel(HalfSizeType type) {
        switch (type) {
            case videoBtnMenu:
                //初始化视频半集面板
                rightFloatBtns.show(RightFloatBtnsType.videoMenu, null, rightFloatBtnListener);
                break;
            case videoEdit:
                // Sets the edit flag on the manager before show, so the panel opens in video edit
                // mode.
                halfSizeManager.videoEditFlag = true;
                halfSizeManager.show(HalfSizeType.videoEdit, didianDraft).setItemClickListener(halfSizeItemListener);
                break;
        }
    }

    /**
     * Save opens the save-info screen; give up releases the player and finishes without saving;
     * cancel keeps the user on the page.
     */
    private void confirmExit() {
        SaveMovieDialogNew dialog = new SaveMovieDialogNew(this, new SaveMovieDialogNew.OnViewClickListner() {
            @Override
            public void onSave() {
                openSaveInfo();
            }

            @Override
            public void onGiveup() {
                videoPlayer.release();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Opens the save-info screen under 2028; only an OK result there leads to saveMovieAsync.
     */
    private void openSaveInfo() {
        Intent intent = new Intent(VideoActivity.this, VideoInfoActivity.class);
        intent.putExtra("filmVideoBiz", filmVideoBiz);
        startActivityForResult(intent, 2028);
    }

    /**
     * Runs the write as a RxAndroidUtils task with a loading dialog. Success notifies the SDK's
     * save listener and closes the screen; failure shows a toast and keeps the screen open so the
     * user can retry.
     */
    private void saveMovieAsync() {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {

                // The draft is written out first, so the database record is only created after its
                // data is stored.
                filmVideoBiz.storeDraftDataToSdCard();
                //数据库添加电影记录
                MovieModel bean = new MovieModel();
                bean.setMovieId(movieId);
                bean.setMovieName(filmVideoBiz.getMetadataDraftModel().movieName);
                bean.setCreateTime(filmVideoBiz.getMetadataDraftModel().createTime);
                bean.setUploadCount(0);
                bean.setType("mp4");
                MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
                Map<String, Object> params = new HashMap<>();
                params.put("movie_id", movieId);
                // Upserts by movie_id: an existing record is updated in place and a new one is
                // inserted, so saving twice never creates duplicate rows.
                if (movieDao.hasRecord(params)) {
                    LocalDataManager.getInstance().getMovieDao().update(bean, params);
                } else {
                    LocalDataManager.getInstance().getMovieDao().insert(bean);
                }
                return null;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
                LoadingManager.getInstance().showDialog(VideoActivity.this, "保存中");
            }

            @Override
            public void onDone(Object result) {
                LoadingManager.getInstance().dismissDialog();
                // Calls the listener from the SDK setting without a null check, then closes this
                // screen.
                LorraVioSDK.newInstance().setting.getOnFinishMoviSaveListener().onFinishMoviSave(VideoActivity.this);
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.shortShow(VideoActivity.this, "保存失败");
                LoadingManager.getInstance().dismissDialog();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("SlowShowUp", "VideoActivity onCreate");
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView, so the layout is inflated into a window
        // without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.om_activity_video);

        // Registers the activity with ActivityManager before initPage, which can finish the
        // activity when movie_id is missing.
        ActivityManager.getInstance().addActivity(this);
        initPage();
        Log.e("SlowShowUp", "VideoActivity onCreate finish");
    }


}
