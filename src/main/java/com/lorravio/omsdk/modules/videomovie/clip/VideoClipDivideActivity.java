/*
 * Splits one video part of a draft into two files at the seek-bar position and writes the
 * resulting parts back into the draft. The part plays through YyPlayer while DivideSeekBar moves
 * the position. splitVideo builds two ClipSegment stream-copy commands. A background task runs
 * each command and waits on muxLock until YyMediaProcessor reports success. It then asks the UI
 * thread for a thumbnail and waits on thumbLock. Finally it swaps the original entry in
 * draft.videos for the new parts, deletes the source file and returns the draft as the activity
 * result.
 */
package com.lorravio.omsdk.modules.videomovie.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.views.DivideSeekBar;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.jallefen.media.YyMediaProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class VideoClipDivideActivity extends BaseActivity {
    DivideSeekBar seekBar;
    YyPlayer player;
    TextView durationText;
    RelativeLayout coverLayout;

    private DidianDraftModel draft;
    private VideoPartDraftModel videoPart;
    private MDLoadingDialog loadingDialog;

    /**
     * One listener serves the exit, done and cover views. Tapping the cover resumes playback from
     * the seek bar's current progress.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_done) {
                splitVideo();
            } else if (id == R.id.rl_cover) {
                seekToPosition(seekBar.getProgress());
            }
        }
    };

    private void bindViews() {
        seekBar = findViewById(R.id.dsb_seekbar);
        player = findViewById(R.id.yy_player);
        durationText = findViewById(R.id.tv_video_duration);
        coverLayout = findViewById(R.id.rl_cover);
    }

    private void bindClickListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.rl_cover).setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_clip_divide;
    }

    @Override
    public void initViews() {
        bindViews();
        bindClickListeners();
        // Both extras are required: videoPart is dereferenced straight away, and draft is read
        // later by the split worker.
        draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        videoPart = (VideoPartDraftModel) getIntent().getSerializableExtra("videoPart");
        // Wraps the single part in a throwaway draft so the player loads and plays only this part,
        // not the whole draft.
        DidianDraftModel temDraft = new DidianDraftModel();
        temDraft.videos.add(videoPart);
        player.loadDraft(temDraft, 1);
        player.setOnYyPlayerListener(playerListener);
        durationText.setText("视频时长：" + TimeUtils.formatTimeWithMilliSecond3(videoPart.duration));
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player.isPlayingNow()) {
                    pausePlayer();
                } else {
                    seekToPosition(seekBar.getProgress());
                }
            }
        });

        // The seek bar gets the duration and its listener only after 100 ms. Until then, seek
        // gestures do not reach seekBarListener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekBar.setup(VideoClipDivideActivity.this, videoPart.duration);
                seekBar.setOnDivideSeekBarListener(seekBarListener);
            }
        }, 100);
    }

    /**
     * Runs on the UI thread because it drives the player. The 50 ms delay gives the seek time to
     * land before the screenshot. thumbLock is released even when the bitmap is null, so the
     * waiting worker moves on without a file.
     */
    private void captureThumbnail(int time, final String filepath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.seekToPosition(time);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.takeScreenshot(new YyPlayer.BitmapCaptureListener() {
                            @Override
                            public void onBitmap(Bitmap bitmap) {
                                if (null != bitmap) {
                                    VideoUtils.saveBitmap(bitmap, new File(filepath));
                                }
                                thumbLock.release();
                            }
                        });
                    }
                }, 50);
            }
        });
    }

    private void splitVideo() {
        pausePlayer();
        final int time = seekBar.getProgress();
        // Both segments must be more than 1000 longer, in the unit of videoPart.duration. With
        // duration 5000, time 4200 is rejected (4200+1000 >= 5000), as is time 1000; time 2500
        // gives segments 0–2500 and 2500–5000.
        if ((time + 1000) >= (videoPart.duration) || (time <= 1000)) {
            ToastUtils.shortShow(this, "小于1s的视频无法分割");
            return;
        }

        showLoadingDialog("分割中");
        // clips is a reused field, so it is cleared before the two new segments are added. The
        // first segment becomes the first part in the draft.
        clips.clear();
        final File file = new File(videoPart.videoUrl);
        String fileDir = file.getParentFile().getAbsolutePath();
        // Outputs go next to the source file under fresh Uuid names. The first segment spans 0 to
        // time, and the second spans time to the end.
        clips.add(new ClipSegment(videoPart.videoUrl, fileDir + File.separator + Uuid.getUuid() + ".mp4", 0, time));
        clips.add(new ClipSegment(videoPart.videoUrl, fileDir + File.separator + Uuid.getUuid() + ".mp4", time, videoPart.duration));

        // Each successful command releases one muxLock permit. The worker takes it before moving
        // on to that segment's thumbnail.
        YyMediaProcessor.setsOnFfmCmdResult(new YyMediaProcessor.OnFfmCmdResult() {
            @Override
            public void onCmdSuccess() {
                LogUtil.e("VideoClipDivideActivity======" + "notify");
                muxLock.release();
            }
        });

        // The worker runs one segment at a time. A segment's thumbnail is made only after that
        // segment's command has reported success.
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                try {
                    List<VideoPartDraftModel> partDraftModels = new ArrayList<>();
                    int loop = 0;
                    for (ClipSegment segment : clips) {
                        LogUtil.e("VideoClipDivideActivity======" + "commandText:" + segment.buildCommand());
                        // The command string is split on single spaces into the argument array the
                        // processor takes.
                        YyMediaProcessor.exectCmd(segment.buildCommand().split(" "));
                        muxLock.acquire();
                        VideoPartDraftModel videoPartDraftModel = new VideoPartDraftModel(segment.outputUrl);
                        // Each thumbnail is saved under VIDEO_PATH with the segment file's name,
                        // its ".mp4" replaced by ".png".
                        String thumPath = FilePathManager.VIDEO_PATH + File.separator + new File(segment.outputUrl).getName().replace(".mp4", ".png");
                        // Frames come from the original part still in the player. Time 1 stands
                        // for the first segment's opening frame, and the split time for the second
                        // segment's opening frame.
                        if(loop == 0) {
                            captureThumbnail(1, thumPath);
                        } else {
                            captureThumbnail(time, thumPath);
                        }
                        // Blocks the worker until captureThumbnail's callback releases a permit,
                        // so thumbnailUrl is set only after the save attempt.
                        thumbLock.acquire();
                        videoPartDraftModel.thumbnailUrl = thumPath;
                        // The new parts inherit filter and rotation from the part being split.
                        videoPartDraftModel.filter = videoPart.filter;
                        videoPartDraftModel.rotation = videoPart.rotation;
                        partDraftModels.add(videoPartDraftModel);
                        loop++;
                    }
                    // Finds the original part by videoID, ignoring case. The new parts go in at
                    // that index, so the draft's order is kept: [A, X, B] becomes [A, X1, X2, B].
                    int index = -1;
                    for (int i = 0; i < draft.videos.size(); i++) {
                        VideoPartDraftModel model = draft.videos.get(i);
                        if (model.videoID.equalsIgnoreCase(videoPart.videoID)) {
                            index = i;
                            break;
                        }
                    }
                    // If no entry matches, the draft is left unchanged, but the source file is
                    // still deleted below.
                    if (index != -1) {
                        draft.videos.remove(index);
                        draft.videos.addAll(index, partDraftModels);
                    }
                    FileUtil.deleteFile(videoPart.videoUrl);
                } catch (Exception e) {
                    LogUtil.e("VideoClipDivideActivity======" + e.getMessage());
                    // Any exception is returned as the task result rather than thrown, so onDone,
                    // not onError, handles it.
                    return e;
                }
                return null;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
            }

            @Override
            public void onDone(Object result) {
                dismissLoadingDialog();
                // On failure a toast is shown and the activity stays open, with the draft not
                // returned.
                if (result instanceof Exception) {
                    ToastUtils.shortShow(VideoClipDivideActivity.this, "分割失败");
                    return;
                }
                Intent intent = new Intent();
                // The updated draft is returned under the "data" key.
                intent.putExtra("data", draft);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }
        });
    }

    private void showLoadingDialog(String content) {
        dismissLoadingDialog();
        loadingDialog = new MDLoadingDialog(this, "分割中");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The field is cleared only when the dialog was showing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onPause() {
        // Stops playback before the player's own pause handling.
        player.onPlaybackEnded();
        player.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        player.release();
        // Clears the command-result callback set in splitVideo, which refers to this activity's
        // muxLock.
        YyMediaProcessor.setsOnFfmCmdResult(null);
        super.onDestroy();
    }

    /**
     * Stops any running playback first, then restarts from progress and hides the cover so the
     * video is visible.
     */
    private void seekToPosition(int progress) {
        if (player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
        seekBar.setPlaySeekBarProgress(progress);
        player.startPlayback(progress);
        coverLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the cover again even when nothing was playing.
     */
    private void pausePlayer() {
        if (player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
        coverLayout.setVisibility(View.VISIBLE);
    }

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {

        @Override
        public void onStart() {
            LogUtil.d("YyPlayer=====onStart");
            seekBar.setPlaySeekBarVisiable(true);
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("YyPlayer=====onStop");
            coverLayout.setVisibility(View.VISIBLE);
            seekBar.setPlaySeekBarVisiable(false);
        }

        @Override
        public void onProgress(long progress) {
            LogUtil.d("YyPlayer=====onPlaying");
            if(coverLayout == null) return;
            coverLayout.setVisibility(View.GONE);
            // Moves the seek bar's play indicator and shows the elapsed time over the part's
            // duration.
            seekBar.setPlaySeekBarProgress(Integer.valueOf(progress + ""));
            durationText.setText("视频时长: " + TimeUtils.formatTimeWithMilliSecond3(Integer.valueOf(progress + "")) + "/" + TimeUtils.formatTimeWithMilliSecond3(videoPart.duration));
        }

        @Override
        public void onComplete() {
            LogUtil.d("YyPlayer=====playComplete");
            seekBar.setPlaySeekBarVisiable(false);
            coverLayout.setVisibility(View.VISIBLE);
        }
    };


    @Override
    protected void onResume() {
        player.onResume();
        super.onResume();
    }

    // Semaphores, not wait/notify: a result that comes before the worker waits is not lost.
    private Semaphore muxLock = new Semaphore(0);
    private Semaphore thumbLock = new Semaphore(0);
    /**
     * Holds the two segments of the current split. The worker iterates this list after splitVideo
     * returns.
     */
    private List<ClipSegment> clips = new ArrayList<>();

    /**
     * One output file of the split. startTime and endTime use the same unit as the seek-bar
     * progress, and the span is end minus start.
     */
    class ClipSegment {
        int startTime;
        int endTime;
        String sourceUrl;
        String outputUrl;

        public ClipSegment(String sourceUrl, String outputUrl, int startTime, int endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.sourceUrl = sourceUrl;
            this.outputUrl = outputUrl;
        }

        /**
         * Builds a seek (-ss start) and length (-t end−start) command that copies both streams
         * without re-encoding. For start 2500 and end 5000, the length passed is 2500.
         */
        String buildCommand() {
            String startString = TimeUtils.formatTimeWithMilliSecond2(Long.parseLong(startTime + ""));
            String durationString = TimeUtils.formatTimeWithMilliSecond2(Long.parseLong((endTime - startTime) + ""));
            return "ffmpeg -ss " + startString + " -t " + durationString + " -i " + sourceUrl + " -vcodec copy -acodec copy " + outputUrl;
        }
    }

    /**
     * A Handler made during construction, used for the delayed seek-bar setup and the thumbnail
     * delay.
     */
    private Handler handler = new Handler();
    private DivideSeekBar.DivideSeekBarListener seekBarListener = new DivideSeekBar.DivideSeekBarListener() {
        @Override
        public void onSeekStopped(int time) {
            seekToPosition(time);
            player.loadPartAtTime(time);
        }

        @Override
        public void onSeekChanged(int time) {
            // While dragging, a paused player shows the frame at the new time, and a playing one
            // is stopped.
            if (!player.isPlayingNow()) {
                player.seekToPosition(time);
            } else {
                player.onPlaybackEnded();
            }
        }

        @Override
        public void onSeekStarted(int time) {
            player.startSeek();
        }
    };
}
