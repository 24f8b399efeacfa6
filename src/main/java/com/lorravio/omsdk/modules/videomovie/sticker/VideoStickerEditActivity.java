/*
 * Runs the screen where a user places one sticker on a video preview and picks the time range it
 * shows for. On start it reads a draft from the intent and takes the edited sticker out of the
 * draft's list, keeping a deep copy to put back on exit. It then loads the video into the player
 * and loads the sticker as a GIF or a bitmap off the main thread. The play and stop buttons swap
 * listeners to mark the range's start and end on the time seek bar, and the player's progress
 * callbacks move the play marker. On done, the sticker's view position, scale and rotation are
 * converted to the 1280x720 model frame, and the draft built by the presenter is returned as the
 * activity result.
 */
package com.lorravio.omsdk.modules.videomovie.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.BitmapSticker;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.GifSticker;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.IconEvent;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.Sticker;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.StickerIcon;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.StickerView;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.gif.GifAction;
import com.lorravio.omsdk.utils.gif.GifDecoder;
import com.lorravio.omsdk.utils.gif.GifUtil;
import com.lorravio.omsdk.views.VideoStickerTimeView;
import com.lorravio.omsdk.views.VideoTimeSetSeekBar;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.yytext.util.DisplayUtils;

import java.util.Arrays;

public class VideoStickerEditActivity extends BaseActivity implements StickerEditContract{
    /**
     * Reference width in pixels for stored sticker scales. modelToViewScale and viewToModelScale
     * convert between it and the player's measured width.
     */
    public final static int PANEL_WIDTH =DisplayUtils.dp2Px(320+35); // 原视频播放区域宽度
    public final static int PANEL_HEIGHT = DisplayUtils.dp2Px(200);

    StickerView stickerView;
    TextView totalTimeText;
    VideoTimeSetSeekBar timeSeekBar;
    VideoStickerTimeView statusBar;
    TextView timeText;
    LinearLayout pointTipLayout;
    Button playStopButton;
    TextView tipsText;
    YyPlayer player;
    TextView stickerTimeText;

    /**
     * The one sticker being edited. loadGifSticker or loadImageSticker assign it, so it is null
     * until loading runs. The done handler reads it and onDestroy releases it.
     */
    private Sticker stickerItem;
    /**
     * Set in onDestroy so that a GIF parse callback arriving later releases the sticker instead of
     * adding it to the view.
     */
    private boolean destroyed;
    /**
     * Built in loadDraftData around the incoming draft. The exit and done handlers both reach the
     * draft through it.
     */
    private DraftHost presenter;
    /**
     * Deep copy of the edited sticker, taken before it is removed from the draft. It stays null
     * when no sticker id matched. Exit puts it back at stickerIndex.
     */
    private VideoStickerDraftModel stickerDraft;

    /**
     * Shortest range in milliseconds that stopListener leaves selected.
     */
    private int minDuration = 1000;
    /**
     * True while a range is being recorded, that is after start and before stop. onProgress uses
     * it to hide or show the right handle.
     */
    private boolean isPlaying = true;
    /**
     * Shared by the exit view and the done view, which are told apart by view id.
     */
    private View.OnClickListener exitDoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId == R.id.lly_exit){
                if (stickerDraft != null) {
                    // Puts the removed copy back into the presenter's draft at its old index, so
                    // leaving without saving keeps the sticker in the draft.
                    presenter.getDraft().sticker.add(stickerIndex, stickerDraft);
                }
                finish();
            }else if (R.id.tv_done == viewId) {
                int[] timeRegion = timeSeekBar.getTimeRegion();
                // timeRegion holds start and end in milliseconds. Done is refused for ranges under
                // 1000.
                if ((timeRegion[1] - timeRegion[0]) < 1000) {
                    ToastUtils.shortShow(VideoStickerEditActivity.this, "贴图时长不能小于1s");
                } else {
                    TalkingDataConstants.onEvent(VideoStickerEditActivity.this,"视频场景插入贴纸","");
                    // Here the edited sticker comes first and the newly selected one is the
                    // fallback. loadSticker reads the two extras in the opposite order.
                    VideoStickerDraftModel model = (VideoStickerDraftModel) getIntent().getSerializableExtra("VideoStickerDraftModel");
                    if(model == null){
                        model = (VideoStickerDraftModel) getIntent().getSerializableExtra("selectStickerModel");
                    }
                    float rotate = stickerItem.getRotation();
                    // A negative angle is shifted up by one turn, and 360 or more is reduced
                    // modulo 360: -30 gives 330, and 400 gives 40.
                    if(rotate < 0){
                        rotate = 360+rotate;
                    }else{
                        if(rotate >= 360){
                            rotate = rotate%360;
                        }
                    }
                    LogUtil.d( "onDone======rotation:"+rotate+":" + stickerItem.getPosition().toString() + ";scale:" + viewToModelScale(stickerItem.getScale()));
                    Intent intent = new Intent();
                    // Position and scale go back to model units. The range is passed as decimal
                    // strings of milliseconds.
                    intent.putExtra("draft_data", presenter.buildDraft(model, viewToModelPosition(stickerItem.getPosition()),
                            viewToModelScale(stickerItem.getScale()), rotate, model.url, timeRegion[0] + "", timeRegion[1] + ""));
                    VideoStickerEditActivity.this.setResult(RESULT_OK, intent);
                    System.gc();
                    finish();
                }
            }
        }
    };

    /**
     * Index of the edited sticker in the draft's list, or -1 when the sticker is new.
     * loadDraftData sets it.
     */
    private int stickerIndex = -1;
    /**
     * Dragging either handle pauses playback and scrubs the player to that handle's time.
     */
    private VideoTimeSetSeekBar.TimeSetCallback seekBarListener = new VideoTimeSetSeekBar.TimeSetCallback() {
        @Override
        public void onLeftProgressChanged(int progress, SeekBar seekBar) {
            pausePlayer();
            player.seekToPosition(progress);
        }

        @Override
        public void onLeftStopTracking(int startProgress) {
            timeSeekBar.setPlaySeekBarVisable(true);
            // A hidden right handle means no end has been set yet, so releasing the left handle
            // restarts recording from the new start. Otherwise playback simply restarts there.
            if (timeSeekBar.getRightSeekBarVisiable() != View.VISIBLE) {
                startListener.onClick(null);
            } else {
                seekTo(startProgress);
            }
        }

        @Override
        public void onRightProgressChanged(int progress, SeekBar seekBar) {
            pausePlayer();
            player.seekToPosition(progress);
        }

        @Override
        public void onRightStopTracking(int progress) {
            // Replays the last 3 seconds before the new end, clamped at 0. An end at 5000 seeks to
            // 2000, and an end at 1500 seeks to 0.
            int pos = progress - 3 * 1000;
            if (pos < 0) {
                pos = 0;
            }
            seekTo(pos);
            timeSeekBar.setPlaySeekBarVisable(true);
            findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
        }
    };

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            timeSeekBar.setPlaySeekBarVisable(false);
        }

        @Override
        public void onProgress(long progress) {
            LogUtil.d("=====onPlaying");
            // Progress arrives as a long and is turned into an int through its decimal string.
            int position = Integer.valueOf(progress + "");
            // Time elapsed since the range start. Ticks before the start are ignored.
            int time = position - timeSeekBar.getStartProgress();
            if (time >= 0) {
                timeSeekBar.setPlayProgress(Integer.valueOf(progress + ""));
                stickerTimeText.setText(TimeUtils.formatTimeWithMilliSecond(time));
                // Once an end is set, playback pauses when it reaches that end.
                if (timeSeekBar.getRightSeekBarVisiable() == View.VISIBLE && progress >= timeSeekBar.getEndProgress()) {
                    pausePlayer();
                    timeSeekBar.setPlaySeekBarVisable(false);
                }
                // The right handle stays hidden while recording and shows again once stopped.
                if (isPlaying) {
                    timeSeekBar.hideRightSeekBar();
                } else {
                    timeSeekBar.showRightSeekBar();
                }
            }
        }

        @Override
        public void onComplete() {
            LogUtil.d("=====playComplete");
            isPlaying = false;
            // If an end is already set, completion does nothing more. Otherwise reaching the video
            // end acts like pressing stop, which closes the range at the playing position.
            if (timeSeekBar.getRightSeekBarVisiable() == View.VISIBLE) {
            } else {
                stopListener.onClick(null);
            }
        }
    };

    /**
     * Begins recording. It replays from the range start, hides the end handle and the done button,
     * and switches the button to stop.
     */
    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            seekTo(timeSeekBar.getStartProgress());
            timeSeekBar.hideRightSeekBar();
            timeSeekBar.setPlaySeekBarVisable(true);
            tipsText.setText("点击结束");
            findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);
            playStopButton.setBackgroundResource(R.drawable.om_btn_end_red);
            // The single button toggles by swapping listeners. startListener installs
            // stopListener, and stopListener installs startListener back.
            playStopButton.setOnClickListener(stopListener);
            isPlaying = true;
        }
    };
    /**
     * Ends recording. onPause and onComplete also call it with a null view, so its argument is
     * never read.
     */
    private View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current playing position becomes the end only when no end exists yet.
            if(timeSeekBar.getRightSeekBarVisiable() != View.VISIBLE){
                timeSeekBar.setTimeRegion(timeSeekBar.getStartProgress(),timeSeekBar.getPlayingProgress());
            }
            timeSeekBar.showRightSeekBar();
            tipsText.setText("点击开始");
            // Done is shown only for ranges longer than 50 ms. This check runs before the
            // minimum-length stretch below.
            if(isDurationValid()) {
                findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);

            }
            player.setSubtitleVisiable(false);
            playStopButton.setBackgroundResource(R.drawable.om_btn_start_green);
            pausePlayer();
            playStopButton.setOnClickListener(startListener);
            timeSeekBar.dismissPopup();
            isPlaying = false;
            // The region is stretched to at least minDuration (1000 ms) from its start. If that
            // would pass the video end, it is anchored to the end instead. With start 2000 and
            // duration 10000 this gives 2000..3000. With start 9500 it gives
            // 9000..10000.
            if(timeSeekBar.getSelectedRange() < minDuration){
                int endPoint = timeSeekBar.getStartProgress()+minDuration;
                int startPoint = timeSeekBar.getStartProgress();
                if(endPoint <= player.getDuration()){
                }else{
                    endPoint = player.getDuration();
                    startPoint = endPoint - minDuration;
                }
                timeSeekBar.setTimeRegion(startPoint,endPoint);
                // The shown sticker time is set to the minimum, matching the stretched range.
                stickerTimeText.setText(TimeUtils.formatTimeWithMilliSecond(minDuration));
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_sticker_edit;
    }

    /**
     * Must run before the listeners or loadDraftData touch these fields.
     */
    private void bindViews(){
        stickerView = (StickerView) findViewById(R.id.sf_sticker_frame);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        timeSeekBar = (VideoTimeSetSeekBar) findViewById(R.id.vtss_bar);
        statusBar = (VideoStickerTimeView) findViewById(R.id.staus_bar);
        timeText = (TextView) findViewById(R.id.tv_time);
        pointTipLayout = (LinearLayout) findViewById(R.id.ll_point_tip);
        playStopButton = (Button) findViewById(R.id.btn_play_stop);
        tipsText = (TextView) findViewById(R.id.tv_tips_start_end);
        player = (YyPlayer) findViewById(R.id.yy_player);
        stickerTimeText = (TextView) findViewById(R.id.tv_sticker_time);
    }

    private void bindListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(exitDoneListener);
        findViewById(R.id.tv_done).setOnClickListener(exitDoneListener);
    }

    /**
     * Reads the intent extras and sets up the player, seek bar and status bar. The draftData extra
     * is required, because its sticker list is read directly.
     */
    private void loadDraftData() {
        DidianDraftModel draftModel = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        // The defaults are start 1 and end 0. An end of 0 means no end was passed.
        int startPos = getIntent().getIntExtra("start", 1);
        int endPos = getIntent().getIntExtra("end", 0);
        VideoStickerDraftModel stickerTempDraft = (VideoStickerDraftModel) getIntent().getSerializableExtra("VideoStickerDraftModel");
        presenter = new DidianStickerEditor(this, draftModel);
        //本地保存sticker草稿，如果不保存就回去清空。
        if (draftModel.sticker != null && stickerTempDraft != null) {
            // Matches ids ignoring case. If several stickers match, the last one wins.
            for (int i = 0; i < draftModel.sticker.size(); i++) {
                if (draftModel.sticker.get(i).id.equalsIgnoreCase(stickerTempDraft.id)) {
                    stickerIndex = i;
                }
            }
            if (stickerIndex != -1) {
                // The sticker is removed before the draft reaches the player and the status bar,
                // so both get the list without it.
                stickerDraft = (VideoStickerDraftModel) draftModel.sticker.get(stickerIndex).deepCopy();
                draftModel.sticker.remove(stickerIndex);
            }
        }
        player.setIsPauseAfterDraw(true);//预览用
        player.loadDraft(draftModel, startPos);
        // The player's duration bounds the seek bar, the status bar and the default range.
        int duration = player.getDuration();
        timeSeekBar.setDuration(duration);
        timeSeekBar.setActivity(this);
        player.seekToPosition(startPos);
        setupPreview();
        // By default the range runs from start to the video end. A passed end overrides this and
        // opens the screen already stopped, with done visible.
        timeSeekBar.setTimeRegion(startPos, duration);
        if (endPos != 0) {
            isPlaying = false;
            timeSeekBar.showRightSeekBar();
            Log.e("test", "marginRight::xxx");
            timeSeekBar.setTimeRegion(startPos, endPos);
            findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
        }
        playStopButton.setOnClickListener(startListener);

        statusBar.setDuration(duration, 0, duration);
        if (draftModel.sticker != null) {
            statusBar.setBlocks(draftModel.sticker);
            // An index of -1 highlights no block.
            statusBar.setHighlightIndex(-1);
        }
        totalTimeText.setText("视频时长 " + TimeUtils.formatTimeWithMilliSecond(duration));
        player.setOnYyPlayerListener(playerListener);
        timeSeekBar.setOnVideoTimeSetSeekBarCallBack(seekBarListener);
        // Sticker loading starts last, after both listeners are attached.
        loadSticker();
    }

    @Override
    public void initViews() {
        bindViews();
        bindListeners();
        loadDraftData();
    }
    /**
     * Stops any running playback, then starts again from position. startPlayback is what moves the
     * player here.
     */
    private void seekTo(int position) {
        pausePlayer();
        player.startPlayback(position);
    }

    // model positions are based on a 1280x720 frame
    private PointF modelToViewPosition(PointF point) {
        // Also writes the scaled values back into the argument. Callers here pass fresh points. In
        // a 640-wide view, model x 1280 maps to 640.
        point.x = player.getVideoViewWidth() * 1.0f / 1280 * point.x;
        point.y = player.getVideoViewHeight() *1f/720 * point.y;
        return new PointF(point.x, point.y);
    }

    /**
     * Inverse of modelToViewPosition. It works on a copy, so the sticker's own point is left
     * unchanged. View x 320 in a 640-wide view gives 640.
     */
    private PointF viewToModelPosition(PointF point) {
        PointF tempPointF = new PointF(point.x, point.y);
        tempPointF.x *= 1280.0f / player.getVideoViewWidth();
        tempPointF.y *= 720.0f / player.getVideoViewHeight();
        LogUtil.e("StickerPos", "viewPosition2ModelPosition tempPointF x:" + tempPointF.x + " y:" + tempPointF.y);
        return tempPointF;
    }

    /**
     * When the measured player width equals PANEL_WIDTH the scale is unchanged. At half that
     * width, a model scale of 1 shows as 0.5. viewToModelScale reverses this.
     */
    private float modelToViewScale(float scale) {
        return player.getMeasuredWidth() * scale / PANEL_WIDTH;
    }

    private float viewToModelScale(float scale) {
        return PANEL_WIDTH * 1.0f / player.getMeasuredWidth() * scale;
    }

    private void setupPreview() {
    }

    /**
     * Uses a 50 ms threshold, lower than the 1000 ms the done handler requires.
     */
    public boolean isDurationValid() {
        int[] timeRegion = timeSeekBar.getTimeRegion();
        return ((timeRegion[1] - timeRegion[0]) > 50);
    }

    /**
     * Acts only while playing, so repeated calls do nothing extra. It ends playback through
     * onPlaybackEnded.
     */
    public void pausePlayer() {
        if (null != player) {
            if (player.isPlayingNow()) {
                player.onPlaybackEnded();
            }
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen while recording closes the range as if stop were pressed.
        if (player.isPlayingNow()) {
            stopListener.onClick(null);
        }
        player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        player.onResume();
        // Redraws the sticker layer 2 seconds after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerView.postInvalidate();
            }
        }, 2000);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Set first, so a GIF parse that finishes later sees it and releases its sticker.
        destroyed = true;
        if (stickerItem != null) {
            stickerItem.release();
        }
        player.release();
        stickerView.destroy();
        super.onDestroy();
    }

    /**
     * Decodes the first frame and creates the GIF sticker on a worker thread, so stickerItem is
     * assigned off the main thread. When parsing reports back, the UI thread adds the sticker to
     * the view. loadSticker calls this only when one of the two extras is present.
     */
    private void loadGifSticker(){
        LoadingManager.getInstance().showDialog(this,"加载中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoStickerDraftModel model = (VideoStickerDraftModel) getIntent().getSerializableExtra("selectStickerModel");
                if (model == null) {
                    model = (VideoStickerDraftModel) getIntent().getSerializableExtra("VideoStickerDraftModel");
                }
                Bitmap icon = null;
                // isFromSDcard decides whether url is read as a file path or as an asset name.
                if(model.isFromSDcard){
                    icon = GifUtil.getFirstFrame(model.url);
                }else{
                    icon = GifUtil.getFirstFrameFromAssest(VideoStickerEditActivity.this,model.url);
                }
                stickerItem = new GifSticker(icon,false);
                ((GifSticker)stickerItem).loadGif(model.isFromSDcard, VideoStickerEditActivity.this, model.url, new GifAction() {
                    @Override
                    public void parseOk(boolean parseStatus, int frameIndex,GifDecoder decoder) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading dialog closes 500 ms after the parse callback, even
                                // when the activity is already destroyed.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingManager.getInstance().dismissDialog();
                                    }
                                },500);
                                if (destroyed) {
                                    stickerItem.release();
                                    return;
                                }
                                StickerIcon turnIcon = new StickerIcon(ContextCompat.getDrawable(VideoStickerEditActivity.this, R.drawable.om_btn_sticker_turn_n), 1);
                                turnIcon.setIconEvent(new IconEvent());
                                stickerView.setIcons(Arrays.asList(turnIcon));
                                stickerView.setLocked(false);
                                stickerView.setConstrained(true);
                                VideoStickerDraftModel stickerTempDraft = (VideoStickerDraftModel) getIntent().getSerializableExtra("VideoStickerDraftModel");
                                if(stickerTempDraft != null){
                                    // position is stored as "x,y" in model units, and scale and
                                    // rotate are strings. All are parsed here and converted to
                                    // view units.
                                    String[] postionStr = stickerTempDraft.position.split(",");
                                    stickerView.addSticker(stickerItem,
                                            modelToViewScale(Float.valueOf(stickerTempDraft.scale)),
                                            Float.valueOf(stickerTempDraft.rotate),
                                            modelToViewPosition(new PointF(Float.valueOf(postionStr[0]), Float.valueOf(postionStr[1]))));
                                }else{
                                    // A new sticker gets scale 1, rotation 0 and a null position,
                                    // so the view decides where to put it.
                                    stickerView.addSticker(stickerItem, 1,0,null);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Sleeps 200 ms on a worker thread, then decodes the bitmap and adds the sticker on the UI
     * thread. Because that work sits in finally, it still runs if the sleep is interrupted.
     */
    private void loadImageSticker() {
        LoadingManager.getInstance().showDialog(this, "加载中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                }catch (Exception e){

                }finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoStickerDraftModel model = (VideoStickerDraftModel) getIntent().getSerializableExtra("selectStickerModel");
                            if (model == null) {
                                model = (VideoStickerDraftModel) getIntent().getSerializableExtra("VideoStickerDraftModel");
                            }
                            Bitmap icon = null;
                            if (model.isFromSDcard) {
                                icon = PictureUtil.loadBigPictureFromPath(model.url);
                            } else {
                                icon = PictureUtil.getAssetsPicture(VideoStickerEditActivity.this, model.url);
                            }
                            stickerItem = new BitmapSticker(icon, false);
                            StickerIcon turnIcon = new StickerIcon(ContextCompat.getDrawable(VideoStickerEditActivity.this, R.drawable.om_btn_sticker_turn_n), 1);
                            turnIcon.setIconEvent(new IconEvent());
                            stickerView.setIcons(Arrays.asList(turnIcon));
                            stickerView.setLocked(false);
                            stickerView.setConstrained(true);
                            VideoStickerDraftModel stickerTempDraft = (VideoStickerDraftModel) getIntent().getSerializableExtra("VideoStickerDraftModel");
                            if (stickerTempDraft != null) {
                                String[] postionStr = stickerTempDraft.position.split(",");
                                stickerView.addSticker(stickerItem,
                                        modelToViewScale(Float.valueOf(stickerTempDraft.scale)),
                                        Float.valueOf(stickerTempDraft.rotate),
                                        modelToViewPosition(new PointF(Float.valueOf(postionStr[0]), Float.valueOf(postionStr[1]))));
                            } else {
                                stickerView.addSticker(stickerItem, 1, 0, null);
                            }
                            // The loading dialog stays up for 2 seconds after the sticker is
                            // added.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingManager.getInstance().dismissDialog();
                                }
                            },2000);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Chooses the loader by sc_type: "gif" in any case takes the GIF path, and anything else takes
     * the bitmap path. With neither extra, no sticker is loaded.
     */
    private void loadSticker() {
        VideoStickerDraftModel model = (VideoStickerDraftModel) getIntent().getSerializableExtra("selectStickerModel");
        if (model == null) {
            model = (VideoStickerDraftModel) getIntent().getSerializableExtra("VideoStickerDraftModel");
        }
        if((model != null) && model.sc_type.equalsIgnoreCase("gif")){
            loadGifSticker();
        }else{
            if(model != null)
                loadImageSticker();
        }

        // Playback is ended 1.5 seconds after loading starts, whichever loader ran.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(player != null){
                    player.onPlaybackEnded();
                }
            }
        },1500);
    }

    /**
     * Created while the activity is constructed, so it posts to that thread's looper, the main
     * thread. It runs the delayed dialog dismissals and the playback stop.
     */
    private Handler handler = new Handler();
}
