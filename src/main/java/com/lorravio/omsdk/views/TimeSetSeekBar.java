/*
 * Lets the user pick a start time on a ten-second main bar and watch playback from that point on a
 * second bar laid over it. Dragging the main bar pauses the YyPlayer, moves the time label and
 * tips, and seeks the player through a Handler. Releasing the bar moves the play bar to start at
 * the thumb and restarts playback there. The player's progress callbacks then fill the play bar
 * with time relative to that start. getTimeRegion reads both bars back as an absolute start and
 * end. Without setPlayer, every seek and playback step is skipped.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.LogUtil;

public class TimeSetSeekBar extends FrameLayout {

    private Context context;
    private SeekBar mainSeekBar, playSeekBar;
    private TextView timeTextView;
    private View backgroundView; // parent view to get width(int pixel)
    private YyPlayer player;
    private OnTimeSetSeekBarListener listener;
    private LinearLayout tipLayout;

    /**
     * Added to the main bar's progress for handler seeks and for getTimeRegion's start; setEnd
     * subtracts it.
     */
    private int startOffset; // handler need this data
    /**
     * Main bar range in milliseconds. The pixel math divides by it to turn progress into a
     * fraction of a width.
     */
    private int duration = 10 * 1000;

    private boolean hasEnd = false;

    public TimeSetSeekBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TimeSetSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TimeSetSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.om_time_set_seekbar, null);
        mainSeekBar = root.findViewById(R.id.seekbar);
        playSeekBar = root.findViewById(R.id.seekbar_play);
        timeTextView = root.findViewById(R.id.tv_time);
        backgroundView = root.findViewById(R.id.bg);
        tipLayout = root.findViewById(R.id.ll_point_tip);

        mainSeekBar.setOnSeekBarChangeListener(seekBarListener);
        addView(root);
        mainSeekBar.setMax(duration);
    }

    /**
     * Caller choice an end
     *
     * @param end int (millisecond)
     */
    public void setEnd(int end) {
        // end is an absolute time, and 0 is ignored. For example, with offset 0, thumb 2000 and
        // end 5000, the play bar shows 3000 of an 8000 max. An end before the start gives a
        // negative value, which SeekBar clamps to 0.
        if (end != 0) {
            int dur = end - mainSeekBar.getProgress() - startOffset;

            layoutPlayBar(mainSeekBar.getProgress());
            playSeekBar.setProgress(dur);
            playSeekBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Auto call when user drop the seek bar
     */
    public void syncPlayPosition(int curProgress) {
        // Order matters here. The relayout resets the play bar's max to the time left after
        // curProgress, and playback then restarts at curProgress. The play progress is zeroed so
        // that the relative fill begins at the thumb.
        if (player != null) {
            playSeekBar.setVisibility(VISIBLE);
            layoutPlayBar(curProgress);

            if (player.isPlayingNow()) {
                pausePlayer();
            }
            player.startPlayback(curProgress);
            playSeekBar.setProgress(0);
        }
    }

    /**
     * Pause player
     */
    public void pausePlayer() {
        // Pauses through onPlaybackEnded, and only when isPlayingNow reports true.
        if (player != null) {
            if (player.isPlayingNow()) {
                player.onPlaybackEnded();
            }
        }
    }

    /**
     * Layout the play seek bar
     *
     * @param progress main seek bar progress
     */
    private void layoutPlayBar(int progress) {
        // Puts the play bar's left edge under the main thumb. For example, with width 1000 px,
        // progress 2500 and density 2, the margin is 1000*2500/10000 - 2 = 248 px and the width is
        // 1000 - 248 + 60 = 812 px. Before layout the width is 0, so the margin is just -1 dp.
        int parentWidth = backgroundView.getWidth();
        int marginLeft = (parentWidth * progress) / duration
                - dpToPx(context, 1);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) playSeekBar.getLayoutParams();

        layoutParams.width = parentWidth - marginLeft
                + dpToPx(context, 30);
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        playSeekBar.setLayoutParams(layoutParams);

        // The max becomes the time left after the thumb, so a full play bar reaches the end of the
        // main range.
        playSeekBar.setProgress(0);
        playSeekBar.setMax(duration - progress);

        LogUtil.d("onStopTrackingTouch:" + "=======" + "parentWidth:"
                 + parentWidth + ";" + "marginLeft:" + marginLeft + ";"
                 + "mSeekBarMain.getWidth():" + mainSeekBar.getWidth());
    }

    @Override
    public int getPaddingLeft() {
        // Returns the thumb's pixel offset inside the main bar, (width - 32 dp) * progress /
        // duration, rather than this view's padding.
        int progress = mainSeekBar.getProgress();
        int totalInnerPadding = mainSeekBar.getWidth() - dpToPx(context, 16 * 2);
        int parentPadding = dpToPx(context, 16 * 2);
        return (totalInnerPadding * progress) / duration;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 13 dp at density
        // 2.625 is 34.125, which becomes 34.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The player that the bars seek and that reports the play progress.
     */
    public void setPlayer(YyPlayer player) {
        // A null player throws here, because the listener is set on it directly.
        this.player = player;
        player.setOnYyPlayerListener(playerListener);
    }

    public void setTimeSetSeekBarListener(OnTimeSetSeekBarListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSetSeekBarListener {
        void onSeekProgress(int progress, int max);

        void onPlayStarted();

        void onPlayProgress(int progress);

        void onPlayStopped();
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d( "OnSeekBarChangeListener===" + "onProgressChanged");
            // This runs for every progress change, including changes made in code. Queuing the
            // seek to the handler runs it on a later pass of the handler's looper, not inside this
            // callback.
            pausePlayer();

            // Seek the player through the handler
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = progress;
            handler.sendMessage(msg);

            playSeekBar.setVisibility(INVISIBLE);

            // Draw seek bar tips
            int mainWidth = mainSeekBar.getWidth();
            int mainPadding = TimeSetSeekBar.dpToPx(context, 16 * 2);
            int totalInnerPadding = mainWidth - mainPadding;
            int outerPadding = TimeSetSeekBar.dpToPx(context, 16 * 2);

            // Thumb offset in pixels; the tips get an extra 13 dp. The clamp below stops the time
            // label 32 dp before the end. For example, with an inner width of 600 px and progress
            // 9500, leftPadding is 570, and 570 + 64 > 600, so the label gets 536.
            int leftPadding = (totalInnerPadding * progress) / duration;
            tipLayout.setPadding(TimeSetSeekBar.dpToPx(context, 13) + leftPadding, 0, 0, 0);

            if (leftPadding + outerPadding > totalInnerPadding) {
                leftPadding = totalInnerPadding - outerPadding;
            }
            timeTextView.setPadding(leftPadding, 0, 0, 0);
            timeTextView.setText(getStartTimeString());

            // Listener
            if (listener != null) {
                listener.onSeekProgress(progress, seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Playback restarts only on release, from wherever the thumb was dropped.
            LogUtil.d( "OnSeekBarChangeListener===" + "onStopTrackingTouch");

            playSeekBar.setVisibility(VISIBLE);
            syncPlayPosition(mainSeekBar.getProgress());
        }
    };

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {

        @Override
        public void onStart() {
            LogUtil.d("=====onStart");

            if (listener != null) {
                listener.onPlayStarted();
            }
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");

            if (listener != null) {
                listener.onPlayStopped();
            }
        }

        @Override
        public void onProgress(long playbackProgress) {
            // The player reports an absolute position, which is made relative to the thumb. For
            // example, 3200 with the thumb at 2000 sets the play bar to 1200. Positions before the
            // thumb are dropped. A position above Integer.MAX_VALUE makes Integer.valueOf throw.
            LogUtil.d("=====onPlaying");
            String progressText = "";
            progressText += playbackProgress;

            // For relative progress
            int progress = Integer.valueOf(progressText) - mainSeekBar.getProgress();
            if (progress < 0) {
                return;
            }

            playSeekBar.setProgress(progress);

            if (listener != null) {
                listener.onPlayProgress(progress);
            }
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view.
     */
    private Handler handler = new Handler() {

        // Progress of the last seek actually issued. It changes only when a seek is sent, so many
        // small drag steps add up until they pass the threshold. For example, from 1000, a move to
        // 1050 is skipped and a move to 1090 seeks.
        private int lastProgress = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                int p = msg.arg1;

                // Seek the player only when the progress moved by more than 85
                if (Math.abs(p - lastProgress) > 85) {
                    if (player != null ) {
                        player.seekToPosition(startOffset + p);
                        lastProgress = p;
                    }
                }
            }
        }
    };

    public String getStartTimeString() {
        String hms = "";

        int progress = mainSeekBar.getProgress();
        // Formats the main progress as minutes, seconds and hundredths. For example, 7430 gives
        // 430/10 = 43 hundredths, 7 s and 0 min, which is "00:07:43".
        int ms = progress % 1000 / 10;
        int s = progress / 1000;
        int m = s / 60;
        s = s % 60;

        hms += ms <= 9 ? "0" + ms : "" + ms;
        hms = s <= 9 ? "0" + s + ":" + hms : s + ":" + hms;
        hms = m <= 9 ? "0" + m + ":" + hms : m + ":" + hms;

        return hms;
    }

    /**
     * @return int[2] data: {start, end}
     */
    public int[] getTimeRegion() {
        // Both ends are absolute. The end adds the play bar's progress, which comes from the
        // player callbacks or setEnd. For example, offset 0, thumb 2000 and play 1200 give {2000,
        // 3200}.
        int[] timeRegion = new int[2];
        timeRegion[0] = startOffset + mainSeekBar.getProgress();
        timeRegion[1] = timeRegion[0] + playSeekBar.getProgress();
        return timeRegion;
    }

    /**
     * @return int Start time in milliseconds
     */
    public int getStartPosition() {
        // Unlike getTimeRegion, this does not add startOffset.
        return mainSeekBar.getProgress();
    }
}
