/*
 * Screen for replacing the background of one video part in a draft with a chosen image. initViews
 * reads the draft and part index from the intent, builds the model, and loads a copy of the draft
 * into the player with that part's filter reset. A horizontal list offers preset backgrounds from
 * assets; its first item opens a photo picker instead. A chosen background is stored in
 * greenFilterBitmap, given to the player, and playback restarts. Done hands the bitmap to the
 * synthesis dialog, moves the result onto the source path, redraws the thumbnail and finishes with
 * RESULT_OK.
 */
package com.lorravio.omsdk.modules.videomovie.greenscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoFilterDraftModel;
import com.lorravio.omsdk.models.draft.VideoGSBgDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickNormalActivity;
import com.lorravio.omsdk.modules.videomovie.adapter.GreenScreenBgAdapter;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.dialog.SynthesisVideoDialog;

import java.io.File;

/**
 * Implements GreenScreenView only so that it can pass itself to the model, since that interface
 * has no methods.
 */
public class VideoGreenScreenActivity extends BaseActivity implements GreenScreenView {

    private GreenScreenModel model;

    /**
     * Read from the intent in initViews and forwarded to the photo picker as movie_id.
     */
    private String movieId;
    /**
     * The chosen background. It stays null until the user picks one, and synthesis refuses to
     * start while it is null.
     */
    private Bitmap greenFilterBitmap;
    /**
     * View fields are filled by findViews, which initViews calls before any listener is attached.
     */
    YyPlayer player;
    SeekBar seekBar;
    TextView totalTimeText;
    TextView cursorTimeText;
    Button playButton;
    RecyclerView backgroundListView;
    private GreenScreenBgAdapter bgAdapter;
    /**
     * One shared listener for the exit, done and guide buttons, which dispatches on the view id.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_done) {
                synthesizeGreenScreen();
            } else if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_guide) {
                ToastUtils.shortShow(VideoGreenScreenActivity.this, "绿幕功能暂时去除视频绿色部分");
            }
        }
    };
    private boolean prepared = false;
    /**
     * Index of the part being edited, from the selectVideoPos extra (default 0). It picks the part
     * in the model and in the player, and the prepare step also passes it as-is to seekToPosition.
     */
    private int selectedPos = 0;
    /**
     * Last progress value that the seek listener forwarded to the player.
     */
    int lastProgress = 0;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");
            // Only moves larger than 1000 since the last forwarded value reach the player, which
            // limits seeks while dragging. For example, with lastProgress 0, progress 800 is
            // ignored and 1500 seeks and becomes the new lastProgress.
            if (Math.abs(progress - lastProgress) > 1000) {
                player.seekToPosition(progress);
                lastProgress = progress;
                cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // startSeek and finishSeek bracket a drag, and finishSeek gets the final bar value, so
            // the drop point is applied even when the last move was under the 1000 threshold.
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            player.finishSeek(bar.getProgress());
        }
    };

    /**
     * Keeps the seek bar and cursor label in step with playback, and switches the seek listener
     * off while playing and back on when paused.
     */
    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
            // Detached during playback so that setProgress calls from onProgress do not loop back
            // into seekToPosition.
            seekBar.setOnSeekBarChangeListener(null);
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            // Reattached on pause so the user can drag to seek while playback is stopped.
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }

        @Override
        public void onProgress(long progress) {
            if (seekBar != null && cursorTimeText != null) {
                // Detached again before each update from the player, because setProgress would
                // otherwise fire onProgressChanged and seek the player back.
                seekBar.setOnSeekBarChangeListener(null);
                // The long is converted through its decimal text, so a value beyond the int range
                // would throw NumberFormatException.
                seekBar.setProgress(Integer.valueOf(progress + ""));
                cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onComplete() {
            // The play image and a progress of 1 are restored, so the next tap on play starts near
            // the beginning, because playFrom reads the bar's progress.
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
            seekBar.setProgress(1);
        }
    };

    private YyPlayer.PrepareListener prepareListener = new YyPlayer.PrepareListener() {
        @Override
        public void onPrepared() {
            prepared = true;

            player.seekToPosition(selectedPos);
            // The duration arrives through a callback. It becomes the bar's maximum, so bar values
            // and player positions share one scale, and it also fills the total-time label.
            player.fetchDuration(new YyPlayer.DurationListener() {
                @Override
                public void onDuration(int duration) {
                    if (seekBar != null) {
                        seekBar.setMax(duration);
                        seekBar.setProgress(0);
                        totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(duration));
                    }
                }
            });
        }
    };
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before the player reports it is ready to render are refused with a toast.
            if (!player.isRenderReady()) {
                ToastUtils.shortShow(getApplicationContext(), "亲，点太快了");
                return;
            }
            if (player.isPlayingNow()) {
                pausePlay();
            } else {
                playFrom(seekBar.getProgress());
            }
        }
    };


    /**
     * Created on the thread that builds the activity; it delays finish after a successful
     * synthesis.
     */
    private Handler handler = new Handler();
    private void findViews() {
        player = (YyPlayer) findViewById(R.id.yy_player);
        seekBar = (SeekBar) findViewById(R.id.sb_subtitle);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        cursorTimeText = (TextView) findViewById(R.id.tv_cursor);
        playButton = (Button) findViewById(R.id.btn_play);
        backgroundListView = (RecyclerView) findViewById(R.id.rlv_video_subtitle);
    }

    private void setClickListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(actionClickListener);
        findViewById(R.id.tv_done).setOnClickListener(actionClickListener);
        findViewById(R.id.tv_guide).setOnClickListener(actionClickListener);
    }

    /**
     * The playback pause happens before the background check. Without a background the method
     * stops after a toast, and no dialog or output file is created.
     */
    private void synthesizeGreenScreen() {
        TalkingDataConstants.onEvent(this, "视频场景使用绿幕", "");
        pausePlay();

        if (greenFilterBitmap == null) {
            ToastUtils.shortShow(this, "请先选择背景图片");
            return;
        }

        final VideoPartDraftModel videoPart = model.getCurrentPart();

        final File sourceFile = new File(videoPart.videoUrl);
        // The output goes into the source's own directory under a fresh unique name, e.g. /x/a.mp4
        // gives /x/<uuid>.mp4, so the later renameTo stays within one directory. videoUrl must
        // have a parent, or getParentFile returns null.
        final String outputPath = sourceFile.getParentFile().getAbsolutePath() + File.separator + Uuid.getUuid() + ".mp4";
        final File tempFile = new File(outputPath);


        final SynthesisVideoDialog dialog = new SynthesisVideoDialog(VideoGreenScreenActivity.this);
        // Not cancelable, so back presses and outside taps cannot dismiss the dialog while it is
        // writing the output.
        dialog.setCancelable(false);
        dialog.setOnSynthesisVideoCallBack(new SynthesisVideoDialog.SynthesisVideoCallBack() {
            @Override
            public void onSuccess() {
                // A success report is checked against the output file actually existing before
                // anything is replaced.
                if (!tempFile.exists()) {
                    dialog.dismiss();
                    ToastUtils.shortShow(VideoGreenScreenActivity.this, "生成视频失败");
                } else {
                    // The result is renamed onto the original path in one step, so
                    // videoPart.videoUrl and the draft stay valid without updating any paths, and
                    // the source is kept if the rename fails.
                    if (!tempFile.renameTo(sourceFile)) {
                        tempFile.delete();
                        dialog.dismiss();
                        ToastUtils.shortShow(VideoGreenScreenActivity.this, "生成视频失败");
                        return;
                    }
                    // The thumbnail is taken from the replaced file at the original path, drawn
                    // through createThumbnail at rotation 0, and saved over the part's
                    // thumbnailUrl.
                    Bitmap bitmap = VideoUtils.getVideoThumbnail(videoPart.videoUrl);
                    if (bitmap != null) {
                        bitmap = createThumbnail(bitmap, 0);
                        PictureUtil.saveBitmap(videoPart.thumbnailUrl, bitmap);
                        FrescoLoader.clearMemeryCache();
                    }
                    setResult(RESULT_OK);
                    dialog.reset();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailed(int state) {
                // On failure this code does not touch the source file, and the activity stays open
                // so the user can try again.
                dialog.reset();
                ToastUtils.shortShow(VideoGreenScreenActivity.this, "视频绿幕合成失败");
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // Runs after show. The dialog reads videoUrl and writes outputPath, and the result comes
        // back through the callback above.
        dialog.startSynthesisGreenScreen(greenFilterBitmap, videoPart.videoUrl, outputPath, videoPart.rotation);

    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_green_screen;
    }

    @Override
    public void initViews() {
        findViews();
        setClickListeners();

        movieId = getIntent().getStringExtra("movieId");

        // draftData must be present and hold a part at selectVideoPos, or the model constructor or
        // selectPart fails.
        DidianDraftModel draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        selectedPos = getIntent().getIntExtra("selectVideoPos", 0);
        model = new DefaultGreenScreenModel(this, draft);

        model.selectPart(selectedPos);
        // Must come after the model is built, because initPlayer reads model.getDraftModel().
        initPlayer();

        playButton.setOnClickListener(playClickListener);

        // Horizontal background list, with the gaps set by SpacingItemDecoration.
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.dip_10);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundListView.setLayoutManager(layoutManager);
        backgroundListView.addItemDecoration(new SpacingItemDecoration(itemSpace));
        bgAdapter = new GreenScreenBgAdapter(this);

        bgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoGSBgDraftModel item = bgAdapter.getBackground(position);

                // the first item opens the photo picker for a custom background
                if (item != null && position == 0) {
                    // Request code 1 ties the picker result to the matching case in
                    // onActivityResult.
                    Intent intent = new Intent(VideoGreenScreenActivity.this, PhotoPickNormalActivity.class);
                    intent.putExtra("movie_id", movieId);
                    intent.putExtra("crop_able", true);
                    startActivityForResult(intent, 1);
                } else {
                    // Other items restart playback from the bar position, then load the asset
                    // named by the item's thumbnailUrl and give it to the player as the
                    // background.
                    playFrom(seekBar.getProgress());
                    greenFilterBitmap = FileUtil.getImageFromAssetsFile(getApplicationContext(),
                            item.thumbnailUrl);
                    player.setGreenFilter(greenFilterBitmap);
                }
            }
        });
        bgAdapter.setBackgrounds(Constants.getVideoGSBackgroundList());
        backgroundListView.setAdapter(bgAdapter);

        // The same message the guide button shows, shown once when the screen opens.
        ToastUtils.shortShow(this, "绿幕功能暂时去除视频绿色部分");
    }

    /**
     * Does nothing when not playing, so done, onPause and playFrom can call it without checking
     * first.
     */
    public void pausePlay() {
        if (player.isPlayingNow()) {
            player.pausePlayback();
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
        }
    }

    /**
     * A running player is paused first, so startPlayback always restarts from currentPosition,
     * which is in bar units and so on the player's duration scale.
     */
    public void playFrom(int currentPosition) {
        if (player.isPlayingNow()) {
            pausePlay();
        }
        player.startPlayback(currentPosition);
        playButton.setBackgroundResource(R.drawable.om_btn_stop_green);
    }

    /**
     * Plays only the selected part with no background. The filter is reset on the object returned
     * by deepCopy rather than on the model's draft, so the preview drops the part's saved filter
     * while the draft stays as loaded.
     */
    private void initPlayer() {
        player.setIsPlaySingPart(true);
        player.setGreenFilter(null);

        DidianDraftModel draftDeepModel = (DidianDraftModel) model.getDraftModel().deepCopy();

        draftDeepModel.videos.get(selectedPos).filter = new VideoFilterDraftModel();

        player.loadDraftPosition(draftDeepModel, selectedPos, 1);
        player.setOnYyPlayerListener(playerListener);
        player.setOnYyPlayerPrepareListener(prepareListener);
        // The seek listener is attached after the player listeners; playerListener then detaches
        // and reattaches it as playback starts and pauses.
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the current background unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                // Waits 1000 ms on a new handler before decoding the picked photo from the path in
                // the Photo under the data extra.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Photo photo = (Photo) data.getSerializableExtra("data");
                        greenFilterBitmap = PictureUtil.loadBigPictureFromPath(photo.getPath());
                        player.setGreenFilter(greenFilterBitmap);
                        // Playback restarts from the bar position, so the new background shows
                        // right away.
                        playFrom(seekBar.getProgress());
                    }
                }, 1000);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused and the button reset before the player's own onPause runs.
        pausePlay();
        player.onPause();
    }

    @Override
    protected void onResume() {
        // The player resumes before super.onResume, the reverse of the order in onPause.
        player.onResume();
        super.onResume();
    }

    /**
     * Adds spacing to the right of every item and to the left of all but the first, so item 0 sits
     * flush with the list edge. With a spacing of 10 px, gaps between items are 20 px.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);

            if (itemPosition == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
            outRect.right = spacing;

        }
    }

    /**
     * True when the bitmap's shape and rotation disagree: portrait with 0, 180 or 360, or
     * landscape or square with 90 or 270. For example, 720x1280 at rotation 0 is sideways, while
     * 1280x720 at 0 is not.
     */
    private boolean isSideways(Bitmap bitmap, int rotation) {
        if (bitmap.getWidth() < bitmap.getHeight()) {
            return rotation == 0 || rotation == 360 || rotation == 180;
        }
        return rotation == 90 || rotation == 270;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        // The negative angle rotates by rotation degrees in the opposite direction to positive
        // postRotate; at 0 the matrix is the identity.
        matrix.postRotate(-rotation);

        boolean isSideways = isSideways(bitmap, rotation);
        Bitmap newBmp;
        if (isSideways) {
            newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (isSideways) {
            int width = newBmp.getWidth();
            int height = newBmp.getHeight();
            // width is forced to the shorter side, so scale is at most 1. For example, 720x1280
            // gives 0.5625 and scales down to 405x720.
            if (width >= height) {
                int t = width;
                width = height;
                height = t;
            }
            // 原有的比例
            float scale = (float) width / height;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);

            // The scaled copy replaces newBmp, so a sideways result is returned at its reduced
            // size.
            newBmp = Bitmap.createBitmap(newBmp, 0, 0, newBmp.getWidth(), newBmp.getHeight(), scaleMatrix, true);
        }
        return newBmp;
    }

    /**
     * Always builds a black canvas with the long side as width and the short side as height,
     * whichever branch runs, so the thumbnail is landscape or square.
     */
    private Bitmap createThumbnail(Bitmap bitmap, int rotation) {
        Bitmap newBmp;
        boolean isSideways = isSideways(bitmap, rotation);

        if (isSideways) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                newBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                newBmp = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            }
        } else {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                newBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                newBmp = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            }
        }

        Canvas cv = new Canvas(newBmp);
        cv.drawColor(Color.BLACK);
        Bitmap rotated = rotateBitmap(bitmap, rotation);
        if (isSideways) {
            // A sideways image is centred horizontally at the top. For example, a 720x1280 frame
            // at rotation 0 gives a 1280x720 canvas, is scaled to 405x720, and is drawn at x = 640
            // - 202 = 438.
            cv.drawBitmap(rotated, newBmp.getWidth() / 2 - rotated.getWidth() / 2, 0, null);
        } else {
            // An image that is not sideways matches the canvas size after an identity rotation, so
            // it fills it from the origin.
            cv.drawBitmap(rotated, 0, 0, null);
        }
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 恢复
        return newBmp;
    }
}
