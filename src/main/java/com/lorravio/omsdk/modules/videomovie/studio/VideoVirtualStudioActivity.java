/*
 * Records a camera video in which a background bitmap is handed to the camera view's green filter,
 * with any placed stickers flattened into one overlay bitmap at record start. initViews binds the
 * views, wires the listeners and camera callbacks, then creates the half-size panel manager. The
 * VirtualStudioCallback methods either change the camera view directly or start a cropping photo
 * picker whose result is handled in onActivityResult. The record button alternates startRecord and
 * stopRecord, both writing to draftPath. After a stop, the save bar offers save, which returns a
 * VideoModel as the activity result, or cancel, which restores the editing controls. The recording
 * and cutOutMode flags and bodyLayout's visibility are shared by the click, touch, sticker and
 * panel listeners.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseFragmentActivity;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.VideoGSBgDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickNormalActivity;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.BitmapSticker;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.DeleteIconEvent;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.IconEvent;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.Sticker;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.StickerIcon;
import com.lorravio.omsdk.modules.videomovie.sticker.widget.StickerView;
import com.lorravio.omsdk.utils.Counter;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.views.halfsize.HalfSizeManager;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.io.File;
import java.util.Arrays;

import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Implements VirtualStudioCallback: each callback either updates cameraView at once or starts a
 * photo picker whose result arrives in onActivityResult.
 */
public class VideoVirtualStudioActivity extends BaseFragmentActivity implements VirtualStudioCallback {

    private CameraRecordGLSurfaceView cameraView;

    /**
     * True while a panel opened from the cut-out or prop button is showing. The back key, a tap on
     * the camera view or a tap on the sticker view closes the panel; any hide of the panel clears
     * this flag.
     */
    private boolean cutOutMode = false;
    private long recordedDuration;// 录制时长
    private boolean recording = false;// 是否录制中

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; both the
     * delayed counter start and the delayed background apply run there.
     */
    private Handler handler = new Handler();
    /**
     * Toggled only by the beauty button, and the button image is switched together with it.
     */
    private boolean beautyEnabled = false;// 美颜是否开启
    /**
     * Fixed when the activity instance is created, so every recording in this instance targets the
     * same path, and save reads whatever was written there last.
     */
    private String draftPath = FilePathManager.DRAFT_VIDEO_PATH + File.separator + Uuid.getUuid() + ".mp4";

    private ImageView beautyButton;
    private ImageView switchCameraButton;
    private RelativeLayout saveViewLayout;
	private RelativeLayout bodyLayout;
    private RelativeLayout timeLayout;
    private LinearLayout containerLayout;
    private StickerView stickerView;
    /**
     * Holds the most recently added sticker and is replaced on every add.
     */
    private BitmapSticker stickerInfo;
    /**
     * Starts as the bundled asset loaded in initViews and is replaced by an asset or a picked
     * photo. It is handed to the camera view on creation, on each background change and at every
     * recording start.
     */
    private Bitmap greenBgBitmap;
    /**
     * Copy of stickerView's drawing taken in startRecord and given to the camera view; the local
     * of the same name in addSticker shadows it.
     */
    private Bitmap stickerBitmap;

    private TextView cancelText;
    private TextView saveText;
    private TextView timeText;
    private ImageView recordButton;
    private LinearLayout exitLayout;
    private TextView cutOutView;
    private TextView propView;
    private HalfSizeManager halfSizeManager;

    /**
     * Distinct request codes let onActivityResult tell a background pick from a sticker pick.
     */
    public final int bgRequestCode = 1;
    public final int stickerRequestCode = 2;

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_virtual_studio;
    }

    @Override
    public void setTranslation(float offsetX, float offsetY) {
        cameraView.b(offsetX, offsetY);
    }

    /**
     * The value goes to the camera view unchanged, so its meaning is set there; the log call has
     * no effect on behaviour.
     */
    @Override
    public void setColorToReplace(int color) {
        Log.e("onColorToReplace", "onColorToReplace：：：：colorType:" + color);
        cameraView.setColorToReplace(color);
    }

    /**
     * An empty thumbnailUrl means the user supplies the background: a cropping picker starts with
     * bgRequestCode, and the bitmap is applied later in onActivityResult. Any other value names an
     * asset, which is loaded and applied at once. The panel is hidden first in both cases.
     */
    @Override
    public void applyGreenBg(VideoGSBgDraftModel model) {
        halfSizeManager.hide();
        if(StringUtils.isEmpty(model.thumbnailUrl)){
            Intent intent = new Intent(this, PhotoPickNormalActivity.class);
            // Forwards movie_id from this activity's own intent; getStringExtra gives null if the
            // caller set none.
            intent.putExtra("movie_id", getIntent().getStringExtra("movie_id"));
            intent.putExtra("crop_able", true);
            startActivityForResult(intent, bgRequestCode);
        } else {
            greenBgBitmap = PictureUtil.getAssetsPicture(this, model.thumbnailUrl);
            cameraView.setFilterGreen(greenBgBitmap);
        }
    }

    /**
     * Same picker setup as the background case, but stickerRequestCode routes the result to
     * addStickerBitmap instead of the camera filter.
     */
    @Override
    public void pickStickerPhoto() {
        halfSizeManager.hide();
        Intent intent = new Intent(this, PhotoPickNormalActivity.class);
        intent.putExtra("movie_id", getIntent().getStringExtra("movie_id"));
        intent.putExtra("crop_able", true);
        startActivityForResult(intent, stickerRequestCode);
    }

    @Override
    public void addSticker(VideoStickerDraftModel model) {
        halfSizeManager.hide();
        Log.e("Tag", "onGainSticker===========");
        // isFromSDcard decides whether model.url is read as a file path or as an asset name.
        Bitmap stickerBitmap = model.isFromSDcard ? PictureUtil
                .loadBigPictureFromPath(model.url) : PictureUtil
                .getAssetsPicture(this, model.url);
        addStickerBitmap(stickerBitmap);
        // Hides the controls while the sticker is positioned; a later tap on stickerView brings
        // them back while stickers are unlocked.
        bodyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared by the asset path (addSticker) and the picked-photo path (onActivityResult): it wraps
     * the bitmap, installs a scale icon and a delete icon, and adds the sticker.
     */
    private void addStickerBitmap(Bitmap stickerBitmap){
        stickerInfo = new BitmapSticker(stickerBitmap, false);
        StickerIcon iconScale = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.om_btn_sticker_turn_n), 1);
        iconScale.setIconEvent(new IconEvent());
        StickerIcon iconDel= new StickerIcon(ContextCompat.getDrawable(this, R.drawable.om_btn_sticker_del), 3);
        iconDel.setIconEvent(new DeleteIconEvent());
        stickerView.setIcons(Arrays.asList(iconScale, iconDel));
        // An unlocked view is required for the sticker touch listener and onHide to restore
        // bodyLayout.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.addSticker(stickerInfo, 1f, 0f, null);
    }

    /**
     * Views must be bound before setListeners and setupCamera use them. greenBgBitmap is loaded
     * before setupCamera registers the creation callback that applies it. halfSizeManager is
     * created last, which works because the listeners that use it run only on later user input.
     */
    @Override
    public void initViews() {
        greenBgBitmap = PictureUtil.getAssetsPicture(this, "tran_base_map.png");
        bindViews();
        setListeners();
        setupCamera();

        halfSizeManager = new HalfSizeManager(this, containerLayout, halfSizeCallback);
    }

    private void bindViews() {
        saveViewLayout = (RelativeLayout) findViewById(R.id.rl_saveview);
        cancelText = (TextView) findViewById(R.id.tv_saveview_cancel);
        saveText = (TextView) findViewById(R.id.tv_saveview_save);
        beautyButton = (ImageView) findViewById(R.id.btn_beauty);
        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        timeText = (TextView) findViewById(R.id.tv_time);
        bodyLayout = (RelativeLayout) findViewById(R.id.rl_body);
        cameraView = (CameraRecordGLSurfaceView) findViewById(R.id.surfaceview);
        cameraView.setHasGreenFilter(true);
        recordButton = (ImageView) findViewById(R.id.iv_start_stop_record);
        exitLayout = (LinearLayout) findViewById(R.id.lly_exit);
        cutOutView = (TextView) findViewById(R.id.tv_cut_out);
        propView = (TextView) findViewById(R.id.tv_prop);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        stickerView = (StickerView) findViewById(R.id.sf_sticker_frame);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        stickerView.setShowDelBtn(true);
    }

    private void setListeners(){
        // Acts on every MotionEvent. If a panel is open, the event closes it and is consumed.
        // Otherwise, an event that arrives while the controls are hidden and stickers are unlocked
        // restores them and is consumed. Returning false passes the event on to stickerView's own
        // onTouchEvent.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if(cutOutMode){
                    cutOutMode = false;
                    halfSizeManager.hide();
                    consumed = true;
                } else {
                    if(bodyLayout.getVisibility() == View.INVISIBLE && !stickerView.isLocked()){
                        bodyLayout.setVisibility(View.VISIBLE);
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
        switchCameraButton.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        saveText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        exitLayout.setOnClickListener(clickListener);
        cutOutView.setOnClickListener(clickListener);
        propView.setOnClickListener(clickListener);
        // Every sticker operation except a plain click hides the controls, keeping them off the
        // sticker while it is edited; the touch listener above shows them again.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                bodyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                bodyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                bodyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                bodyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                bodyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                bodyLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Configures the camera view and registers two callbacks: one applies greenBgBitmap once the
     * view reports successful creation, the other handles taps on the preview.
     */
    private void setupCamera(){
        cameraView.a(true);
        cameraView.setDisplayOrientation(270);
        cameraView.setPortraitAble(false);
        cameraView.a(1280, 720);
        cameraView.a(1280, 720, true);
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);
        cameraView.setOnCreateCallback(new org.wysaid.view.a.b() {
            @Override
            public void a(boolean success) {
                if (success) {
                    // Runs on the UI thread whichever thread reports creation. greenBgBitmap is
                    // read when the runnable runs, so a background chosen before then is the one
                    // applied.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraView.setFilterGreen(greenBgBitmap);
                        }
                    });

                    Log.i("", "view create OK");
                } else {
                    Log.e("", "view create failed!");
                }
            }
        });
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled, but returning true for every action keeps this view
                // receiving the rest of the gesture.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A tap on the preview also closes an open panel, then goes on to focus.
                        if(cutOutMode){
                            cutOutMode = false;
                            halfSizeManager.hide();
                        }
                        Log.i("", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                        // Converts the tap to a fraction of the view size; for example, (540, 960)
                        // on a 1080x1920 view gives (0.5, 0.5).
                        final float focusX = event.getX() / cameraView.getWidth();
                        final float focusY = event.getY() / cameraView.getHeight();

                        cameraView.a(focusX, focusY, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    Log.e("", String.format("Focus OK, pos: %g, %g", focusX, focusY));
                                } else {
                                    Log.e("", String.format("Focus failed, pos: %g, %g", focusX, focusY));
                                    cameraView.b().a(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                        break;
                }
                return true;
            }
        });
    }

    /**
     * onShow removes the controls entirely. onHide clears cutOutMode and restores the controls
     * unless stickers are locked, which happens from record start until cancel.
     */
    private HalfSizeManager.HalfSizeListener halfSizeCallback = new HalfSizeManager.HalfSizeListener() {
        @Override
        public void onShow() {
            bodyLayout.setVisibility(View.GONE);
            LogUtil.d("HalfSizeManager:onShow");
        }

        @Override
        public void onHide() {
            cutOutMode = false;
            if (!stickerView.isLocked()) {
                bodyLayout.setVisibility(View.VISIBLE);
            }
            LogUtil.d("HalfSizeManager:onDismiss");
        }
    };

    /**
     * Time of the last accepted record-button press, used to reject repeated presses.
     */
    private long lastClickTime;

    /**
     * Dispatches every button by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.lly_exit){
                finish();
            } else if(id == R.id.btn_switch_camera) {
                cameraView.c();
                if(cameraView.a()){
                    cameraView.a(1f, -1f);
                }else{
                    cameraView.a(1f, 1f);
                }

            } else if(id == R.id.btn_beauty) {
                if(beautyEnabled){
                    cameraView.e();
                    beautyEnabled = false;
                    beautyButton.setImageResource(R.drawable.om_btn_tp_beauty_off);
                }else{
                    cameraView.d();
                    beautyButton.setImageResource(R.drawable.om_btn_tp_beauty_on);
                    beautyEnabled = true;
                }
            } else if (id == R.id.tv_saveview_cancel) {
                // Cancel resets the timer text, hides the save bar, shows the controls again,
                // unlocks stickers and clears the overlay bitmap. The stickers themselves were
                // removed at record start, so they do not come back. draftPath is unchanged, so
                // the next take uses the same file.
                timeText.setText("00:00:00");
                saveViewLayout.setVisibility(View.GONE);
                exitLayout.setVisibility(View.VISIBLE);
                cutOutView.setVisibility(View.VISIBLE);
                propView.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                stickerView.setLocked(false);
                cameraView.setStickerBitmap(null);
                recordButton.setVisibility(View.VISIBLE);
                // Restores the time bar width that startRecord narrowed to 160dp.
                ViewGroup.LayoutParams layoutParams = timeLayout.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(VideoVirtualStudioActivity.this, 277f);
                timeLayout.setLayoutParams(layoutParams);
            } else if (id == R.id.tv_saveview_save) {
                // The task reads the draft's duration and rotation, registers the file with the
                // media store and returns the model. onDone sends it back under "data" with
                // RESULT_OK and finishes. onError only dismisses the dialog and shows a toast,
                // leaving the save bar up so save or cancel can be chosen again.
                RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
                    @Override
                    public Object run() {
                        VideoModel model = new VideoModel(draftPath);
                        model.setDuration(VideoUtils.getVideoDuration(draftPath));
                        model.setmVideoRotation(VideoUtils.getVideoRotation(draftPath));
                        MediaStoreUtil.insertVideo2MediaStore(VideoVirtualStudioActivity.this, new File(model.getOriginalPath()));
                        return model;
                    }
                }, new RxAndroidUtils.AsyncTaskCallBack() {
                    @Override
                    public void onPreRun() {
                        LoadingManager.getInstance().showDialog(VideoVirtualStudioActivity.this, "视频处理中");
                    }

                    @Override
                    public void onDone(Object result) {
                        LoadingManager.getInstance().dismissDialog();
                        VideoModel model = (VideoModel) result;
                        Intent intent = new Intent();
                        intent.putExtra("data", model);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingManager.getInstance().dismissDialog();
                        ToastUtils.shortShow(VideoVirtualStudioActivity.this, "视频处理失败");
                    }
                });
            } else if (id == R.id.iv_start_stop_record) {
                // Presses within 1500 ms of the last accepted press are rejected and do not move
                // lastClickTime. For example, with presses at 0, 1000 and 1600 ms, the second is
                // rejected and the third is accepted, since 1600 − 0 ≥ 1500.
                if (System.currentTimeMillis() - lastClickTime < 1500) {
                    ToastUtils.shortShow(VideoVirtualStudioActivity.this, "亲，点太快了");
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // A new take is refused until the previous one is saved or cancelled.
                if (saveViewLayout.getVisibility() == View.VISIBLE) {
                    ToastUtils.shortShow(VideoVirtualStudioActivity.this, "请先选择是否保存上次录制视频");
                } else {
                    if (recording) {
                        stopRecord();
                        // The record button stays hidden until cancel shows it again; save
                        // finishes the activity instead.
                        recordButton.setVisibility(View.INVISIBLE);
                    } else {
                        startRecord();
                    }
                }
            } else if(id == R.id.tv_cut_out) {
                // Both panel buttons set cutOutMode, so the back key, a preview tap or a sticker
                // tap can close the panel.
                cutOutMode = true;
                halfSizeManager.show(HalfSizeType.videoVSCutout, null);
            } else if(id == R.id.tv_prop){
                cutOutMode = true;
                halfSizeManager.show(HalfSizeType.videoVSProp, null);
            }
        }
    };

    /**
     * Flattens the placed stickers into one bitmap and passes it to the camera view with
     * setStickerBitmap, then empties stickerView and hides the controls. It then starts recording
     * to draftPath and starts the on-screen counter after 500 ms.
     */
    private void startRecord(){
        ViewGroup.LayoutParams layoutParams = timeLayout.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2px(VideoVirtualStudioActivity.this, 160f);
        timeLayout.setLayoutParams(layoutParams);
        // Locking first stops the sticker touch listener and onHide from bringing the controls
        // back during recording.
        stickerView.setLocked(true);
        stickerView.setDrawingCacheEnabled(true);
        stickerBitmap = stickerView.getDrawingCache();
        // The cache bitmap is copied before caching is turned off, because turning it off destroys
        // the cached bitmap.
        stickerBitmap = Bitmap.createBitmap(stickerBitmap);
        stickerView.setDrawingCacheEnabled(false);
        cameraView.setStickerBitmap(stickerBitmap);
        stickerView.removeAllStickers();
        exitLayout.setVisibility(View.INVISIBLE);
        cutOutView.setVisibility(View.INVISIBLE);
        propView.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        switchCameraButton.setVisibility(View.INVISIBLE);
        recordButton.setImageResource(R.drawable.om_btn_vs_end_record);
        recording = true;

        // Applied again at every start so each take uses the current background.
        cameraView.setFilterGreen(greenBgBitmap);
        //video start recording
        File draftFile = new File(draftPath);
        File parentDir = draftFile.getParentFile();
        // Creates the draft directory on first use.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        cameraView.a(draftPath, new CameraRecordGLSurfaceView.c() {
            @Override
            public void a(boolean result) {
                Log.e("tag", "startRecordingOver success:" + result);
            }
        });

        // The counter starts only if recording is still on after 500 ms, so a stop within that
        // window leaves it unstarted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!recording) {
                    return;
                }
                Counter.getInstance().reset();
                Counter.getInstance().start(new Counter.CallBack() {
                    @Override
                    public void tick(long time) {
                        final String formatedTime = TimeUtils.formatTimeWithMilliSecond(time);
                        // The text is set through runOnUiThread, so it changes on the UI thread
                        // whatever thread Counter ticks on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeText.setText(formatedTime);
                            }
                        });
                    }
                });
            }
        }, 500);
    }

    /**
     * Clears the flag and stops the counter at once. The save bar appears only when the camera
     * view's completion callback fires, and it is shown through runOnUiThread.
     */
    private void stopRecord(){
        recordButton.setImageResource(R.drawable.om_btn_vs_start_record);
        recording = false;
        cameraView.a(0f, 0f, 0f, 0f);
        recordedDuration = Counter.getInstance().stop();
        cameraView.a(new CameraRecordGLSurfaceView.b() {
            @Override
            public void a() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveViewLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the current background and stickers stay as
        // they were.
        if(requestCode == bgRequestCode && resultCode == RESULT_OK){
            Photo photo = (Photo) data.getSerializableExtra("data");
            greenBgBitmap = PictureUtil.loadBigPictureFromPath(photo.getPath());
            // Applied after one second. The runnable reads greenBgBitmap when it runs, so a change
            // made within that second is the one used.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraView.setFilterGreen(greenBgBitmap);
                }
            }, 1000);
        }else if(requestCode == stickerRequestCode && resultCode == RESULT_OK){
            Photo photo = (Photo) data.getSerializableExtra("data");
            Bitmap stickerBitmap = PictureUtil.loadBigPictureFromPath(photo.getPath());
            addStickerBitmap(stickerBitmap);
        }
    }

    @Override
    protected void onResume() {
        cameraView.h();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving mid-recording stops the take and shows the save bar at once, without waiting for
        // the stop callback, so on return the user has to save or cancel before recording again.
        if (recording){
            stopRecord();
            recordedDuration = Counter.getInstance().stop();
            saveViewLayout.setVisibility(View.VISIBLE);
        }
        cameraView.g();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel instead of leaving; all other keys, and back with no panel
        // open, get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && cutOutMode){
            cutOutMode = false;
            halfSizeManager.hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        // Clears and releases the sticker view after the base class teardown.
        stickerView.removeAllStickers();
        stickerView.release();
	}
}
