/*
 * Trims one video part of a draft: the user drags the two handles of a millisecond range bar,
 * previews that span in the player and sets the part's volume. On done, a selection within a
 * second of the full length is only copied into the draft folder; otherwise an ffmpeg stream-copy
 * cut is run. Both paths end in onCropSuccess, which moves sticker and voice-over times onto the
 * cut clip's timeline, refreshes the part's volume and duration, puts the part back into the draft
 * by videoID, saves a thumbnail and returns the draft as the result. cropEnabled blocks repeat
 * taps until a rejection or failure re-enables it.
 */
package com.lorravio.omsdk.modules.videomovie.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;
import com.lorravio.omsdk.utils.FFmpegUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.views.MyRangeSeekBar;
import com.lorravio.omsdk.views.VerticalSeekBar;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪
 */
public class VideoCropActivity extends BaseActivity {
    YyPlayer player;
    MyRangeSeekBar rangeSeekBar;
    TextView durationText;
    Button playButton;
    VerticalSeekBar volumeSeekBar;
    ImageView volumeIcon;
    TextView volumeText;

    private DidianDraftModel draft;
    private MDLoadingDialog loadingDialog;
    private VideoPartDraftModel videoPart;

    /**
     * One listener serves the volume icon, exit and done views, branching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_volume) {
                // The volume icon toggles the vertical bar, and the percentage text stays visible
                // either way.
                if (volumeSeekBar.isShown()) {
                    volumeSeekBar.setVisibility(View.GONE);
                    volumeText.setVisibility(View.VISIBLE);
                } else {
                    volumeSeekBar.setVisibility(View.VISIBLE);
                    volumeText.setVisibility(View.VISIBLE);
                    volumeText.setText(volumeSeekBar.getProgress() + "%");
                }
            } else if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_done) {
                // Handle positions are in milliseconds, as the 10-minute check against 600 * 1000
                // shows.
                final long startTime = rangeSeekBar.getStartProgress(), endTime = rangeSeekBar.getEndProgress();
                // Playback is stopped and rewound to the left handle before the tap guard, so a
                // rejected repeat tap does this too.
                pausePlayback();
                player.seekToPosition(startTime);
                if (!cropEnabled) {// 屏蔽2次点击
                    ToastUtils.shortShow(VideoCropActivity.this, "亲，点太快了，慢点");
                    return;
                }
                // Cleared here and set back only on the rejection and failure paths; success
                // finishes the activity instead.
                cropEnabled = false;

                // 判断是否超过10分钟
                if (exceedsMaxDuration(Integer.valueOf("" + (endTime - startTime)))) {
                    ToastUtils.shortShow(VideoCropActivity.this, "视频总时长超过10分钟啦！");
                    cropEnabled = true;
                    return;
                }

                // A selection within 1000 ms of the full length counts as untrimmed. With a 10000
                // ms video, 500–9600 gives 9100 + 1000 >= 10000, so the file is only copied and
                // ffmpeg is skipped.
                if ((endTime - startTime) + 1000 >= rangeSeekBar.getDuration()) {
                    copyVideoToDraft();
                } else {
                    // buildCropCommand gets the start and the selected length, both in
                    // milliseconds, as decimal strings.
                    String cmd = buildCropCommand("" + startTime, "" + (endTime - startTime));
                    List<String> cmdList = new ArrayList<>();
                    cmdList.add(cmd);
                    showLoading("视频裁剪中");
                    FFmpegUtil.executeBatchCommand(cmdList, new FFmpegUtil.ExecuteCommandListener() {
                        @Override
                        public void onDone(boolean success) {
                            if (success) {
                                // 拷贝视频到草稿文件夹内
                                if (fromVideoPick) {// 如果是来自于视频选择框
                                    // 如果来自视频选择，那么直接替换即可，不用拷贝文件，因为本来就在草稿箱目录里
                                    videoPart.videoUrl = cutOutputPath;
                                    draft.videos.get(0).videoUrl = cutOutputPath;
                                } else {
                                    // 如果来自视频制作，那么替换文件内容
                                    FileUtil.deleteFile(videoPart.videoUrl);
                                    FileUtil.copyFile(cutOutputPath, videoPart.videoUrl);
                                    FileUtil.deleteFile(cutOutputPath);
                                }
                                // This listener runs on FFmpegUtil's worker thread; the player,
                                // views and toasts are driven on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onCropSuccess();
                                    }
                                });
                            } else {
                                // A false result and an exception both end in cropFailed, which
                                // reopens the done button.
                                runOnUiThread(cropFailed);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            runOnUiThread(cropFailed);
                        }
                    });
                }
            }
        }
    };
    private int lastSeekPosition = 0;
    /**
     * Posted to the UI thread from the ffmpeg listener; it undoes showLoading and the tap guard so
     * the user can try again.
     */
    private Runnable cropFailed = new Runnable() {
        @Override
        public void run() {
            cropEnabled = true;
            hideLoading();
            ToastUtils.shortShow(VideoCropActivity.this, "数据处理失败");
        }
    };
    /**
     * Default ffmpeg output, a fixed file that the success path copies over the original and then
     * deletes. initViews swaps in a unique draft-folder path when the screen comes from video
     * picking, so there the output becomes the part's file as it is.
     */
    private String cutOutputPath = FilePathManager.ROOT_DIRECTORY_PATH + "/cut.mp4";
    /**
     * 为了避免快速点击多次
     */
    private boolean cropEnabled = true;
    /**
     * 该活动是不是来自于视频选择
     */
    private boolean fromVideoPick = false;
    /**
     * Ignores taps until the player can render. A playing player is stopped, and a stopped one
     * always restarts from the left handle, not from where it paused.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!player.isRenderReady()) {
                ToastUtils.shortShow(getApplicationContext(), "亲，点太快了");

                return;
            }
            if (player.isPlayingNow()) {
                pausePlayback();
            } else {
                playFrom(rangeSeekBar.getStartProgress());
            }
        }
    };
    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
        }

        @Override
        public void onPausePlayback() {// 播放暂停时响应
            LogUtil.d("=====onStop");
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
        }

        @Override
        public void onProgress(long ms) {
            LogUtil.d("=====onPlaying");

            // The position is turned into an int through a decimal string. Reaching the right
            // handle stops playback, which keeps the preview inside the selection.
            int time = Integer.valueOf("" + ms);
            if (time >= rangeSeekBar.getEndProgress()) {
                pausePlayback();
            } else {
                // Progress can still arrive after a pause; the play marker is then hidden and the
                // text is not updated.
                if (!player.isPlayingNow()) {
                    rangeSeekBar.setPlaySeekBarVisable(false);
                    return;
                }

                rangeSeekBar.setPlaySeekBarVisable(true);
                // Clamps the marker into the selected range; for example, a position of 1500 with
                // the left handle at 2000 draws it at 2000.
                if (time < rangeSeekBar.getStartProgress()) {
                    rangeSeekBar.setPlayProgress(rangeSeekBar.getStartProgress());
                } else if (time >= rangeSeekBar.getEndProgress()) {

                    rangeSeekBar.setPlayProgress(rangeSeekBar.getEndProgress());
                } else {
                    // 变化进度条
                    rangeSeekBar.setPlayProgress(time);
                }

                // Shows the selected length next to the current playback position.
                durationText.setText(
                        "视频时长  " + TimeUtils.formatTimeWithMilliSecond3(rangeSeekBar.getSelectedRange()) + " / " + TimeUtils
                                .formatTimeWithMilliSecond3(ms));
            }
        }

        @Override
        public void onComplete() {
            rangeSeekBar.setPlaySeekBarVisable(false);
        }
    };

    private void bindViews() {
        player = (YyPlayer) findViewById(R.id.yy_player);
        rangeSeekBar = (MyRangeSeekBar) findViewById(R.id.mrsb_crop);
        durationText = (TextView) findViewById(R.id.tv_video_duration);
        playButton = (Button) findViewById(R.id.btn_play);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
        volumeIcon = (ImageView) findViewById(R.id.iv_volume);
        volumeText = (TextView) findViewById(R.id.tv_volume);
    }

    /**
     * 裁剪成功
     */
    private void onCropSuccess() {
        // Shared end of the copy and ffmpeg paths, run on the UI thread. The range handles are
        // still read here, so sticker and voice-over times shift by the selection even when the
        // whole file was copied.
        LogUtil.d("VideoCropActivity===视频裁剪成功");
        TalkingDataConstants.onEvent(this, "视频场景裁剪视频", "");

        noOp();

        adjustStickers();
        adjustVoiceOvers();
        // 清除一下缓存
        FrescoLoader.clearMemeryCache();

        // Volume is read from the player, which the volume bar updates live, and duration is read
        // again from the file now at videoUrl, so both reflect the result rather than the intent
        // values.
        videoPart.videoVolume = player.getMp4Volume();
        videoPart.duration = VideoUtils.getVideoDuration(videoPart.videoUrl);

        // 替换草稿库里的数据
        int index = -1;
        // Finds the part by case-insensitive videoID and swaps this edited object in at the same
        // position; if no part matches, the draft's list is left as it was.
        for (int i = 0; i < draft.videos.size(); i++) {
            if (draft.videos.get(i).videoID.equalsIgnoreCase(videoPart.videoID)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            draft.videos.remove(index);
            draft.videos.add(index, videoPart);
        }
        // Hides the ffmpeg dialog. On the copy path that dialog was never shown and loadingDialog
        // is null, so nothing happens there.
        hideLoading();

        // Finishing waits for the screenshot callback, so the result is sent only from there.
        saveThumbnail();
    }

    private void saveThumbnail() {
        // The callback finishes the activity even without a bitmap; the part then keeps its
        // previous thumbnailUrl.
        player.takeScreenshot(new YyPlayer.BitmapCaptureListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // The thumbnail is saved only when the screenshot returns a bitmap.
                if (bitmap != null) {
                    File thumbnail = new File(FilePathManager.VIDEO_PATH + File.separator + Uuid.getUuid() + ".png");
                    PictureUtil.saveBitmap(thumbnail.getAbsolutePath(), bitmap);
                    videoPart.thumbnailUrl = thumbnail.getAbsolutePath();
                }
                finishWithDraft();
            }
        });
    }

    private void copyVideoToDraft() {
        // The copy runs as an RxAndroidUtils task with a LoadingManager dialog around it, not the
        // MDLoadingDialog used for ffmpeg.
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                // A fresh UUID name in the draft folder leaves the source file where it was.
                String videoUrl = FilePathManager.DRAFT_VIDEO_PATH + File.separator + Uuid.getUuid() + ".mp4";
                FileUtil.copyFile(videoPart.videoUrl, videoUrl);
                videoPart.videoUrl = videoUrl;
                // Every draft part with the same videoID, ignoring case, gets the new path as
                // well.
                for (VideoPartDraftModel part : draft.videos) {
                    if (part.videoID.equalsIgnoreCase(videoPart.videoID)) {
                        part.videoUrl = videoUrl;
                    }
                }
                return null;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
                LoadingManager.getInstance().showDialog(VideoCropActivity.this, "数据处理中");
            }

            @Override
            public void onDone(Object response) {
                LoadingManager.getInstance().dismissDialog();
                onCropSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // Reopens the done button and shows the exception's message.
                cropEnabled = true;
                LoadingManager.getInstance().dismissDialog();
                ToastUtils.shortShow(VideoCropActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Only picked videos are limited: the haspickDuration extra, in milliseconds, plus this cut
     * must stay within 600000. With 540000 already picked, a 70000 cut gives 610000 and is
     * refused, while 60000 gives exactly 600000 and passes. For any other source the check never
     * blocks.
     */
    private boolean exceedsMaxDuration(int trimDuration) {
        if (fromVideoPick) {
            int haspickDuration = getIntent().getIntExtra("haspickDuration", 0);
            if ((haspickDuration + trimDuration) > 600 * 1000) {// 总时长超过10分钟
                return true;
            }
        }
        return false;
    }

    private void bindClickListeners() {
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.iv_volume).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_crop;
    }

    @Override
    public void initViews() {
        // Creates the draft video folder before any copy or ffmpeg output can target it.
        File file = new File(FilePathManager.DRAFT_VIDEO_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        bindViews();
        bindClickListeners();

        // The draft and the part arrive as separate serializable extras; the part's position in
        // the draft is looked up with getIndexOfVideoPartDraftModel for the player.
        draft = (DidianDraftModel)getIntent().getSerializableExtra("draftData");
        videoPart = (VideoPartDraftModel)getIntent().getSerializableExtra("videoPart");
        fromVideoPick = getIntent().getBooleanExtra("isFromVideoPick", false);
        if (fromVideoPick) {
            cutOutputPath = FilePathManager.DRAFT_VIDEO_PATH + File.separator + Uuid.getUuid() + ".mp4";
        }

        player.setIsPlaySingPart(true);
        player.loadDraftPosition(draft, draft.getIndexOfVideoPartDraftModel(videoPart), 1);
        player.setOnYyPlayerListener(playerListener);
        playButton.setOnClickListener(playClickListener);

        float videoVolume = videoPart.videoVolume * 100;
        int maxDuration = videoPart.duration;
        // A non-positive duration ends the screen before the range bar is set up, so later
        // handlers never see a zero-length range.
        if (maxDuration <= 0) {
            ToastUtils.shortShow(this, "您选择的视频出了点毛病");
            finish();
            return;
        }

        rangeSeekBar.setDuration(maxDuration);
        // The selection starts as the whole clip, 0 to duration, so tapping done straight away
        // takes the copy path.
        rangeSeekBar.setRange(0, maxDuration);
        durationText.setText("视频时长  " + TimeUtils.formatTimeWithMilliSecond3(rangeSeekBar.getSelectedRange()));
        rangeSeekBar.setOnMyRangeSeekBarCallBack(rangeListener);
        rangeSeekBar.dismissPopup();
        rangeSeekBar.setActivity(this);

        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
        // The stored volume is a fraction; for example, 0.8 becomes progress 80.
        volumeSeekBar.setProgress((int)videoVolume);
        volumeText.setText(volumeSeekBar.getProgress() + "%");
    }

    private void playFrom(int start) {
        // Stops a running playback first, then starts at the given millisecond and shows the stop
        // icon; onPausePlayback sets the play icon back.
        if (player.isPlayingNow()) {
            pausePlayback();
        }

        player.startPlayback(start);
        playButton.setBackgroundResource(R.drawable.om_btn_stop_green);
    }

    public void pausePlayback() {
        // Calls onPlaybackEnded only while playing, so lifecycle and drag callers can call this
        // repeatedly.
        if (player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
    }

    public void onRangeChanged(int progress) {
        int diff = Math.abs(progress - lastSeekPosition);

        // Called on every handle move, so the preview stays paused while a handle is dragged.
        pausePlayback();  // 缩放时不播放
        if (diff > 85) {
            lastSeekPosition = progress;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }

    private MyRangeSeekBar.RangeSeekBarCallback rangeListener = new MyRangeSeekBar.RangeSeekBarCallback() {
        @Override
        public void onLeftProgressChanged(int progress, SeekBar seekBar) {
            onRangeChanged(progress);
            durationText.setText("视频时长  " + TimeUtils.formatTimeWithMilliSecond3(rangeSeekBar.getSelectedRange()));
        }

        @Override
        public void onLeftTrackingStopped(int progress) {
            // Replays from the new left handle once dragging ends.
            playFrom(progress);
        }

        @Override
        public void onRightProgressChanged(int progress, SeekBar seekBar) {
            onRangeChanged(progress);
            durationText.setText("视频时长  " + TimeUtils.formatTimeWithMilliSecond3(rangeSeekBar.getSelectedRange()));
        }

        @Override
        public void onRightTrackingStopped(int progress) {
            // Previews the last 3000 ms before the new right handle, clamped at 0; with the handle
            // at 2000, playback starts at 0.
            progress -= 3000;// 3秒钟
            if (progress < 0) {
                progress = 0;
            }
            playFrom(progress);
        }
    };

    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0–100 maps live to a player volume of 0.0–1.0, so 40 gives 0.4. The part
            // keeps it only if the crop succeeds, when onCropSuccess reads it back.
            volumeText.setText(seekBar.getProgress() + "%");
            player.setMp4Volume(seekBar.getProgress() / 100f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The icon changes only when dragging ends, silencer at 0 and volume otherwise, and
            // then the bar hides.
            if (seekBar.getProgress() == 0) {
                volumeIcon.setBackgroundResource(R.drawable.om_btn_silencer);
            } else {
                volumeIcon.setBackgroundResource(R.drawable.om_btn_volume);
            }
            player.setMp4Volume(seekBar.getProgress() / 100f);
            volumeSeekBar.setVisibility(View.GONE);
        }
    };

    private void showLoading(String text) {
        // Dismisses any earlier dialog before creating a new one. It can't be cancelled, so Back
        // can't hide it while ffmpeg runs.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new MDLoadingDialog(VideoCropActivity.this, text);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dropping the reference lets the next showLoading build a new dialog.
        loadingDialog = null;
    }

    private String buildCropCommand(String start, String duration) {
        // 去掉输入文件名字的空格
        if (videoPart.videoUrl.contains(" ")) {
            String newFilePath = videoPart.videoUrl.replace(" ", "_");
            FileUtil.renameFile(new File(videoPart.videoUrl), new File(newFilePath));
            videoPart.videoUrl = newFilePath;

            // 通知系统进行多媒体文件扫描，这样相册可以及时收到
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(newFilePath)));
            sendBroadcast(intent);
        }
        // Seeks with -ss before -i, cuts a -t length, and copies both streams without re-encoding
        // into cutOutputPath.
        String cmdLine = "ffmpeg -ss " + TimeUtils.formatTimeWithMilliSecond2(Long.parseLong(start)) + " -t " + TimeUtils
                .formatTimeWithMilliSecond2(Long.parseLong(duration)) + " -i " + videoPart.videoUrl + " -vcodec copy -acodec copy " + cutOutputPath;

        LogUtil.d("getCropCommand=========" + cmdLine);
        return cmdLine;
    }

    /**
     * 调整前贴纸的时间
     */
    private void adjustStickers() {
        // Moves sticker times onto the cut clip's timeline, measured from the left handle. With a
        // cut of 2000–8000, 1000–5000 becomes 0–3000. A sticker ending at or after 8000 gets
        // the cut length as its end.
        List<VideoStickerDraftModel> stickers = draft.sticker;
        int startTime = rangeSeekBar.getStartProgress();
        int endTime = rangeSeekBar.getEndProgress();

        for (VideoStickerDraftModel sticker : stickers) {
            int startChange = Integer.valueOf(sticker.start) - startTime;
            int endChange = Integer.valueOf(sticker.end) - endTime;

            // 变化
            if (startChange > 0) {
                sticker.start = "" + (Integer.valueOf(sticker.start) - startTime);
            } else {
                sticker.start = "0";
            }

            sticker.end = "" + (Integer.valueOf(sticker.end) - startTime);
            if (endChange >= 0) {
                sticker.end = "" + (endTime - startTime);
            }
        }

        // 把不合理的时间段过滤掉
        List<VideoStickerDraftModel> newStickers = new ArrayList<>();
        // Drops stickers that fall outside the cut. With a cut of 2000–8000, 500–1500 becomes 0 to
        // -500 and 9000–9500 becomes 7000–6000, and both fail end > start.
        for (VideoStickerDraftModel draftModel : stickers) {
            int start = Integer.valueOf(draftModel.start);
            int end = Integer.valueOf(draftModel.end);
            if (start >= 0 && end >= 0 && end > start) {
                newStickers.add(draftModel);
            }
        }
        draft.sticker = newStickers;
    }

    private void noOp() {

    }

    /**
     * 调整前配音的时间
     */
    private void adjustVoiceOvers() {

        List<VideoVoiceOverDraftModel> voiceOvers = draft.voiceOver;
        // A null or empty list leaves draft.voiceOver as it is.
        if (voiceOvers == null || voiceOvers.size() == 0) {
            return;
        }

        int startTime = rangeSeekBar.getStartProgress();
        int endTime = rangeSeekBar.getEndProgress();

        List<VideoVoiceOverDraftModel> keptVoiceOvers = new ArrayList<>();

        for (VideoVoiceOverDraftModel voiceOver : voiceOvers) {
            int startTimeV = Integer.valueOf(voiceOver.start);
            int endTimeV = Integer.valueOf(voiceOver.end);

            // Keeps only voice-overs that strictly overlap the selection and deletes the audio
            // file of the rest. With a cut of 2000–8000, 1000–3000 becomes 0–1000 and 7000–9000
            // becomes 5000–6000. 8000–9000 only touches the end, so it is dropped and its file
            // removed.
            boolean overlapsSelection = (startTime < endTimeV && endTime > startTimeV);
            if (overlapsSelection) {
                int startChange = startTimeV - startTime;
                int endChange = endTimeV - endTime;

                // 变化
                if (startChange > 0) {
                    voiceOver.start = "" + (startChange);
                } else {
                    voiceOver.start = "0";
                }

                if (endChange > 0) {
                    voiceOver.end = "" + (endTime - startTime);
                } else {
                    voiceOver.end = "" + (endTimeV - startTime);
                }

                keptVoiceOvers.add(voiceOver);
            } else {
                FileUtil.deleteFile(voiceOver.url);
            }
        }
        draft.voiceOver = keptVoiceOvers;
    }

    private void finishWithDraft() {
        // Returns the draft under the same draftData key it was read from.
        Intent intent = new Intent();
        intent.putExtra("draftData", draft);
        setResult(RESULT_OK, intent);
        hideLoading();
        finish();
    }

    @Override
    public void onDestroy() {
        // Pauses, then releases the player before the base class tears the activity down.
        pausePlayback();
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen leaves the foreground; onStop repeats the pause,
        // which does nothing when playback is already stopped.
        pausePlayback();
        player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        player.onResume();
        super.onResume();
    }

}
