/*
 * Full-screen playback of a saved movie's first location draft, found from the "movieid" intent
 * extra. Playback starts 300 ms after the player reports the duration, from position 1. During
 * playback the seek listener is detached, so progress updates move the bar without sending seeks.
 * It is reattached when playback pauses. Tapping the player shows or hides the controls, and the
 * activity registers with ActivityManager in onCreate and unregisters in onDestroy.
 */
package com.lorravio.omsdk.modules.videomovie.independent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.views.YyPlayer;

public class VideoPlayerActivity extends Activity {

    private DidianDraftModel didianDraft;
    private String movieId;
    private YyPlayer player;

    private SeekBar progressBar;
    private TextView totalTimeView;
    private TextView playingTimeView;

    private ImageView playStopButton;
    private LinearLayout mediaControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_video_player);
        // Registration lets other screens close this one through ActivityManager; onDestroy
        // removes it.
        ActivityManager.getInstance().addActivity(this);
        initPlayer();
    }

    private void bindViews() {
        this.player = (YyPlayer) findViewById(R.id.yy_player);
        this.mediaControl = (LinearLayout) findViewById(R.id.ll_media_control);
        this.totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        this.playingTimeView = (TextView) findViewById(R.id.tv_playing_time);
        this.progressBar = (SeekBar) findViewById(R.id.seekbar);
        this.playStopButton = (ImageView) findViewById(R.id.iv_play_stop);
    }


    private void toggleMediaControl() {
        if (this.mediaControl.getVisibility() == View.VISIBLE) {
            this.mediaControl.setVisibility(View.INVISIBLE);
        } else {
            this.mediaControl.setVisibility(View.VISIBLE);
        }
    }

    private void initPlayer() {
        bindViews();
        this.movieId = getIntent().getStringExtra("movieid");
        // Rebuilds the draft from the movie id instead of receiving it. The didian list must have
        // at least one entry.
        this.didianDraft = new FilmVideoBiz(this.movieId).getMetadataDraftModel().didianList.get(0);
        findViewById(R.id.lly_exit_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.player.setOnYyPlayerListener(new YyPlayer.PlayerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPausePlayback() {
                if (VideoPlayerActivity.this.progressBar != null) {
                    // Reattaches the seek listener that playVideo detached, so the user can scrub
                    // while paused.
                    VideoPlayerActivity.this.progressBar.setOnSeekBarChangeListener(VideoPlayerActivity.this.seekListener);
                }
                if (VideoPlayerActivity.this.playStopButton != null) {
                    VideoPlayerActivity.this.playStopButton.setImageResource(R.drawable.om_btn_video_movie_play);
                }
            }

            @Override
            public void onProgress(long progress) {
                if (VideoPlayerActivity.this.playingTimeView != null) {
                    // Detaches the seek listener before each setProgress, so programmatic progress
                    // changes never trigger seekToPosition.
                    VideoPlayerActivity.this.progressBar.setOnSeekBarChangeListener(null);
                    // Converts the long position to an int by parsing its decimal text, so the
                    // position must fit in an int.
                    VideoPlayerActivity.this.progressBar.setProgress(Integer.valueOf(progress+"").intValue());
                    VideoPlayerActivity.this.playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
                }
            }

            @Override
            public void onComplete() {
                // Rewinds the bar and the player to position 1, while the time label shows zero.
                VideoPlayerActivity.this.progressBar.setProgress(1);
                VideoPlayerActivity.this.player.seekToPosition(1L);
                VideoPlayerActivity.this.playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(0L));
            }
        });
        this.player.loadDraft(this.didianDraft, 1);
        this.player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                LogUtil.d("====duration:" + duration);
                // Waits 300 ms after the duration arrives, then turns off pause-after-draw and
                // starts playback from position 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerActivity.this.player.setIsPauseAfterDraw(false);
                        VideoPlayerActivity.this.playVideo(1);
                    }
                }, 300L);
            }
        });

        this.player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.toggleMediaControl();
            }
        });

        // The total time label and the bar maximum both come from the draft's total duration, not
        // from the duration the player reports.
        this.totalTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(this.didianDraft.getTotalVideoDuration()));
        this.progressBar.setMax(this.didianDraft.getTotalVideoDuration());
        this.progressBar.setOnSeekBarChangeListener(this.seekListener);
        this.playStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoPlayerActivity.this.player.isPlayingNow()) {
                    VideoPlayerActivity.this.pauseVideo();
                } else {
                    // Resumes from the bar's current position, which reflects either the last
                    // progress update or the user's scrub.
                    VideoPlayerActivity.this.playVideo(VideoPlayerActivity.this.progressBar.getProgress());
                }
            }
        });
    }

    /**
     * Last position sent to the player by the seek listener. It is updated only when a jump of
     * more than 1000 is applied.
     */
    int lastProgress = 0;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");
            // seek only once the position has moved by more than a second
            if (Math.abs(progress - lastProgress) > 1000) {
                player.seekToPosition(progress);
                lastProgress = progress;
                playingTimeView.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.finishSeek(seekBar.getProgress());
        }
    };

    /**
     * Any playback in progress is stopped first, so startPlayback always begins from the given
     * position. The listener is then detached until a pause reattaches it.
     */
    private void playVideo(int progress) {
        LogUtil.d("playVideo================btn");
        if (this.player.isPlayingNow()) {
            pauseVideo();
        }
        this.player.startPlayback(progress);
        this.playStopButton.setImageResource(R.drawable.om_btn_video_movie_pause);
        if (this.progressBar != null) {
            this.progressBar.setOnSeekBarChangeListener(null);
        }
    }

    private void pauseVideo() {
        if (this.player.isPlayingNow()) {
            // onPlaybackEnded is called only while playing, so pausing an idle player changes
            // nothing except the button icon.
            this.player.onPlaybackEnded();
        }
        if (this.playStopButton != null) {
            this.playStopButton.setImageResource(R.drawable.om_btn_video_movie_play);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.player.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.player.release();
        ActivityManager.getInstance().killActivity(this);
    }

    @Override
    public void onPause() {
        // Pauses through pauseVideo first so the button shows the play icon, and the seek listener
        // is reattached once the player reports the pause.
        pauseVideo();
        this.player.onPause();
        super.onPause();
    }
}
