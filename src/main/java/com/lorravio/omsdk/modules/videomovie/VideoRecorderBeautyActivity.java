/*
 * Runs a video recording screen: it finds the views, sets up the camera preview, and sends button
 * taps to shared listeners that switch camera, flash and beauty mode, start or stop recording, and
 * confirm or cancel. RecordToggleListener holds the recording state and flips it on each tap.
 * Starting runs a 500 ms delayed timer whose ticks update both time labels; stopping stores the
 * counter's duration, and a callback then sets hasRecorded. confirmVideo checks that state and the
 * file on disk, builds a VideoModel through RxAndroidUtils.asyncRun, and returns it as the result
 * with code 1011. An accelerometer listener, registered in onResume and removed in onPause,
 * changes the rotation of the time label as the device turns.
 */
package com.lorravio.omsdk.modules.videomovie;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.utils.Counter;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.views.RotateTextView;

import java.io.File;

import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * 录制视频
 */
public class VideoRecorderBeautyActivity extends BaseActivity {

    ImageView recordButton;
    ImageView flashLightTop;//闪光灯
    ImageView flashLightBottom;//闪光灯
    ImageView switchCameraTop;//切换摄像头
    ImageView switchCameraBottom;//切换摄像头

    ImageView beautyTop;//美颜
    ImageView beautyBottom;//美颜

    CameraRecordGLSurfaceView cameraView;
    TextView timeText;
    RotateTextView rotateTimeText;

    TextView confirmText;
    TextView cancelText;


    RelativeLayout verticalLayout;
    RelativeLayout horizontalLayout;


    /**
     * true:美颜点击完成状态
     */
    private boolean beautyEnabled = false;

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_recorder_beauty;
    }

    /**
     * bindViews has to run before bindClickListeners, because the latter attaches the record
     * listener to recordButton, which is only assigned inside bindViews; in the other order that
     * call would throw a NullPointerException.
     */
    @Override
    public void initViews() {
        bindViews();
        bindClickListeners();
        // The sensor manager and accelerometer are only looked up here; onResume registers the
        // listener with them and onPause unregisters it.
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A caller can choose the output file through the "mp4Path" extra. When
        // StringUtils.isEmpty reports it empty, a generated name under FilePathManager.VIDEO_PATH
        // with an .mp4 suffix is used, and every take on this screen targets that one path.
        videoPath = getIntent().getStringExtra("mp4Path");
        if (!StringUtils.isEmpty(videoPath)) {
            LogUtil.d("=======" + videoPath);
        } else {
            videoPath = FilePathManager.VIDEO_PATH + File.separator + generateVideoFileName() + ".mp4";
        }
        DisplayUtil.hideBottomUIMenu(this);
    }

    /**
     * 自动生成视频名称
     */
    private String generateVideoFileName() {
        // String.replace removes every occurrence, so each dash, space and colon in DateTimeUtils'
        // date string is stripped and the remaining characters form the name; two calls that get
        // the same date string produce the same name.
        String date = DateTimeUtils.getStringDate();
        String name = date.replace("-", "");
        name = name.replace(" ", "");
        name = name.replace(":", "");
        return name;
    }

    private void bindViews() {
        recordButton = (ImageView) findViewById(R.id.btn);
        /**
         * 切换摄像头
         */
        switchCameraTop = (ImageView) findViewById(R.id.btn_switch_camera);
        /**
         * 闪光灯
         */
        flashLightTop = (ImageView) findViewById(R.id.btn_flash_light);
        /**
         * 切换摄像头
         */
        switchCameraBottom = (ImageView) findViewById(R.id.btn_switch_camera_1);
        /**
         * 闪光灯
         */
        flashLightBottom = (ImageView) findViewById(R.id.btn_flash_light_1);
        cameraView = (CameraRecordGLSurfaceView) findViewById(R.id.surfaceview);
        timeText = (TextView) findViewById(R.id.tv_time);
        rotateTimeText = (RotateTextView) findViewById(R.id.tv_time_1);


        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_confirm);

        verticalLayout = (RelativeLayout) findViewById(R.id.rl_vertical);
        horizontalLayout = (RelativeLayout) findViewById(R.id.rl_horizontal);

        /**
         * 美颜
         */
        beautyBottom = (ImageView) findViewById(R.id.btn_beauty_1);
        beautyTop = (ImageView) findViewById(R.id.btn_beauty);

        // setupCameraView reads cameraView, so it has to stay after the findViewById that assigns
        // it.
        setupCameraView();
    }

    /**
     * 确定视频
     */
    private void confirmVideo() {
        // The checks run in order and the first one that fails shows its toast and returns: first
        // cameraView.i(), then whether a file exists at videoPath, then hasRecorded, then the
        // recorded length.
        if (cameraView.i()) {
            Toast.makeText(this, "请先结束录制", Toast.LENGTH_SHORT).show();
            return;
        } else if (!new File(videoPath).exists()) {
            Toast.makeText(this, "请先录段视频", Toast.LENGTH_SHORT).show();
            return;
        } else if (!hasRecorded) {
            Toast.makeText(this, "亲，点太快了", Toast.LENGTH_SHORT).show();
            return;
        } else if (recordDuration / 1000 < 3) {
            Toast.makeText(this, "请先录段超过3秒的视频", Toast.LENGTH_SHORT).show();
            return;
        }
        // The task builds a VideoModel from the path, fills in duration and rotation from
        // VideoUtils, and registers the file through MediaStoreUtil; onPreRun shows a loading
        // dialog that both onDone and onError dismiss.
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                VideoModel videoModel = new VideoModel(videoPath);
                videoModel.setDuration(VideoUtils.getVideoDuration(videoPath));
                videoModel.setmVideoRotation(VideoUtils.getVideoRotation(videoPath));
                MediaStoreUtil.insertVideo2MediaStore(VideoRecorderBeautyActivity.this, new File(videoModel.getOriginalPath()));
                return videoModel;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
                LoadingManager.getInstance().showDialog(VideoRecorderBeautyActivity.this, "视频处理中");
            }

            @Override
            public void onDone(Object o) {
                LoadingManager.getInstance().dismissDialog();
                VideoModel videoModel = (VideoModel) o;
                // The caller receives the VideoModel under the "data" extra with result code 1011,
                // and the screen then closes.
                Intent intent = new Intent();
                intent.putExtra("data", videoModel);
                setResult(1011, intent);
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the screen stays open with the recorded file in place, so confirm can
                // be tapped again.
                LoadingManager.getInstance().dismissDialog();
                ToastUtils.shortShow(VideoRecorderBeautyActivity.this, "视频处理失败");
            }
        });
    }

    /**************************************切换关灯start******************************************/

    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the switch-camera, flash, cancel and confirm views and picks its
            // branch from the clicked view's id.
            int id = v.getId();
            if (id == R.id.btn_switch_camera//切换摄像头
                    || id == R.id.btn_switch_camera_1
                    || id == R.id.btn_switch_camera_bottom) {
                cameraView.c();
                //如果当前是前置摄像头，闪光灯隐藏
                if (cameraView.a()) {
                    flashLightTop.setVisibility(View.VISIBLE);
                    flashLightBottom.setVisibility(View.VISIBLE);
                } else {
                    flashLightTop.setVisibility(View.INVISIBLE);
                    flashLightBottom.setVisibility(View.INVISIBLE);
                }
            } else if (id == R.id.btn_flash_light//切换闪光灯
                    || id == R.id.btn_flash_light_1
                    || id == R.id.btn_flash_light_bottom) {
                // flashOn is the only record of flash state. Each tap flips it and passes the
                // matching Camera.Parameters mode string, "torch" or "off"; the icon whose name
                // ends in _off is shown while flashOn is true.
                if (flashOn) {
                    flashOn = false;
                    cameraView.a("off");
                    flashLightTop.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light));
                    flashLightBottom.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light));
                } else {
                    flashOn = true;
                    cameraView.a("torch");
                    flashLightTop.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light_off));
                    flashLightBottom.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light_off));
                }
            } else if (id == R.id.tv_cancel || id == R.id.rl_cancel) {
                //退出界面
                finish();
            } else if (id == R.id.tv_confirm || id == R.id.rl_confirm) {
                //保存视频
                confirmVideo();
            }
        }
    };


    /**
     * 点击美颜
     */
    private View.OnClickListener beautyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both beauty buttons share this listener, so both icons change together and
            // beautyEnabled is the single state behind them.
            if (beautyEnabled) {
                cameraView.e();//关闭美颜
                beautyEnabled = false;
                beautyTop.setImageResource(R.drawable.om_btn_tp_beauty_off);
                beautyBottom.setImageResource(R.drawable.om_btn_tp_beauty_off);
            } else {
                cameraView.d();//打开美颜
                beautyTop.setImageResource(R.drawable.om_btn_tp_beauty_on);
                beautyBottom.setImageResource(R.drawable.om_btn_tp_beauty_on);
                beautyEnabled = true;
            }
        }
    };


    /**
     * 录制状态
     */
    class RecordToggleListener implements View.OnClickListener {
        /**
         * Flipped on every tap before start or stop is chosen, so any other code that stops
         * recording must reset it as well, as onPause does.
         */
        public boolean isRecording = false;
        String recordingPath;

        @Override
        public void onClick(View v) {
            isRecording = !isRecording;
            if (isRecording) {
                startRecording();
            } else {
                stopRecording();
            }
        }

        /**
         * 停止录制
         */
        public void stopRecording() {
            // The counter's stop value becomes recordDuration, which confirmVideo later checks
            // against three seconds.
            recordDuration = Counter.getInstance().stop();
            recordButton.setBackground(getResources().getDrawable(R.mipmap.om_video_start));
            cameraView.a(0, 0.0f, 0, 0f);
            // hasRecorded becomes true only when this callback's a() runs, not when stopRecording
            // returns, so confirmVideo refuses a confirm until the callback has fired.
            cameraView.a(new CameraRecordGLSurfaceView.b() {
                @Override
                public void a() {
                    hasRecorded = true;
                }
            });
            //显示切换摄像头、切换闪光灯按钮
            beautyTop.setVisibility(View.VISIBLE);
            beautyBottom.setVisibility(View.VISIBLE);
            switchCameraTop.setVisibility(View.VISIBLE);
            switchCameraBottom.setVisibility(View.VISIBLE);
            flashLightTop.setVisibility(View.VISIBLE);
            flashLightBottom.setVisibility(View.VISIBLE);
            timeText.setPadding(0, 0, 0, 0);
            rotateTimeText.setPadding(0, 0, 0, 0);
        }

        /**
         * 开始录制
         */
        public void startRecording() {
            //隐藏切换摄像头、切换闪光灯按钮
            beautyTop.setVisibility(View.GONE);
            beautyBottom.setVisibility(View.GONE);
            switchCameraTop.setVisibility(View.GONE);
            switchCameraBottom.setVisibility(View.GONE);
            flashLightTop.setVisibility(View.GONE);
            flashLightBottom.setVisibility(View.GONE);
            int verticalPadding = DisplayUtil.dip2px(VideoRecorderBeautyActivity.this, 8);
            int horizontalPadding = DisplayUtil.dip2px(VideoRecorderBeautyActivity.this, 24);
            timeText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            rotateTimeText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            recordButton.setBackground(getResources().getDrawable(R.mipmap.om_video_stop));
            cameraView.a(1, 0f, 0, 0.3f);
            // recordingPath copies videoPath at each start, so every take goes to the path chosen
            // in initViews.
            recordingPath = videoPath;
            cameraView.a(recordingPath, new CameraRecordGLSurfaceView.c() {
                @Override
                public void a(boolean started) {
                }
            });
// 开启计时器
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isRecording) {
                        return;
                    }
                    Counter.getInstance().reset();
                    Counter.getInstance().start(new Counter.CallBack() {
                        @Override
                        public void tick(long tickTime) {
// 将tickTime以时分秒的形式显示到界面
                            final String elapsedText = TimeUtils.formatTimeWithMilliSecond(tickTime);
                            // The labels are updated through runOnUiThread, so the change runs on
                            // the main thread whatever thread calls tick.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rotateTimeText.setText(elapsedText);
                                    timeText.setText(elapsedText);
                                }
                            });
                        }
                    });
                }
            }, 500);
            // Cleared at each start, so a confirm between starting and the stop callback is
            // refused.
            hasRecorded = false;
        }

    }
    /**************************************切换关灯end******************************************/


    /**
     * ****************************屏幕切换动画start *******************************************
     */

    /**
     * 切换动画位移  true:改变动画位移
     */
    private boolean orientationChanged = false;

    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;

    /**
     * Accelerometer values are in m/s², so a component beyond ±8 means that axis lies close to the
     * direction of gravity, which is about 9.8.
     */
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 获取x轴的坐标值
            float X = event.values[0];
            // 获取y轴的坐标值
            float Y = event.values[1];

            /**
             * x 大于零时是 home 按键朝右放置
             */
            if ((X > 8 || X < -8) && orientationChanged) {
                float rotation;
                if (X > 8) {
                    rotation = 0;
                    verticalLayout.setVisibility(View.GONE);
                    horizontalLayout.setVisibility(View.VISIBLE);
                } else {
                    rotation = 180;
                    verticalLayout.setVisibility(View.GONE);
                    horizontalLayout.setVisibility(View.GONE);
                }
                // Whichever way X points, these lines leave horizontalLayout visible and
                // verticalLayout gone.
                verticalLayout.setVisibility(View.GONE);
                horizontalLayout.setVisibility(View.VISIBLE);
                LogUtil.d("event===横屏====" + X);
                rotateView(flashLightBottom, rotation);
                rotateView(switchCameraBottom, rotation);
                rotateView(cancelText, rotation);
                rotateView(confirmText, rotation);
                orientationChanged = false;
            } else if ((Y > 8 || Y < -8) && !orientationChanged) {
                float rotation;
                // Y above 8 gives the time label 270 degrees and Y below -8 gives 90.
                // postInvalidate requests a redraw and, unlike invalidate, may be called from
                // outside the main thread.
                if (Y > 8) {
                    rotation = 270;
                    rotateTimeText.setDegrees(270);
                    rotateTimeText.postInvalidate();
                } else {
                    rotation = 90;
                    rotateTimeText.setDegrees(90);
                    rotateTimeText.postInvalidate();
                }
                LogUtil.d("event===竖屏===" + Y);
                orientationChanged = true;
                rotateView(flashLightBottom, rotation);
                rotateView(switchCameraBottom, rotation);
                rotateView(cancelText, rotation);
                rotateView(confirmText, rotation);
                rotateView(beautyBottom, rotation);
                verticalLayout.setVisibility(View.GONE);
                horizontalLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Stopping an active take here and resetting isRecording keeps the toggle in step, so the
        // first tap after returning starts a new recording instead of calling stopRecording again.
        if (recordListener.isRecording) {
            recordListener.stopRecording();
            recordListener.isRecording = false;
        }
        cameraView.g();
        // Unregistered here and registered again in onResume, so no sensor callbacks arrive while
        // the screen is paused.
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    @Override
    protected void onResume() {
        // SENSOR_DELAY_UI asks for an update rate suited to user interface changes.
        mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        cameraView.h();
        super.onResume();
    }


    private RecordToggleListener recordListener;
    /**
     * Holds the counter value from the most recent stop and keeps it until the next stop.
     */
    private long recordDuration;
    private String videoPath;
    private boolean flashOn = false;
    /**
     * Holds false from each start until the stop callback runs.
     */
    private boolean hasRecorded = false;

    private void setupCameraView() {
        cameraView.a(true);
        cameraView.setDisplayOrientation(270);
        cameraView.setPortraitAble(false);
        cameraView.a(1280, 720);
        cameraView.a(1280, 720, true);
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);

        // The callback only logs whether creation succeeded; nothing else waits on it.
        cameraView.setOnCreateCallback(new org.wysaid.view.a.b() {
            @Override
            public void a(boolean created) {
                if (created) {
                    Log.i("", "view create OK");
                } else {
                    Log.e("", "view create failed!");
                }
            }
        });

        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is acted on, and returning true consumes every touch event on
                // the preview.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i("", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                        // Tap coordinates are divided by the view's size: a tap at x 540 in a
                        // 1080-pixel-wide view gives 0.5, so taps inside the view give values from
                        // 0 to 1.
                        final float focusX = event.getX() / cameraView.getWidth();
                        final float focusY = event.getY() / cameraView.getHeight();

                        cameraView.a(focusX, focusY, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    Log.e("", String.format("Focus OK, pos: %g, %g", focusX, focusY));
                                } else {
                                    Log.e("", String.format("Focus failed, pos: %g, %g", focusX, focusY));
                                    // When focus fails, the continuous-video focus mode constant
                                    // is passed to the object returned by cameraView.b().
                                    cameraView.b().a(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });

                    }
                    break;
                }
                return true;
            }
        });
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_switch_camera).setOnClickListener(controlClickListener);
        findViewById(R.id.btn_switch_camera_1).setOnClickListener(controlClickListener);
        findViewById(R.id.btn_flash_light).setOnClickListener(controlClickListener);
        findViewById(R.id.btn_flash_light_1).setOnClickListener(controlClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(controlClickListener);
        findViewById(R.id.rl_cancel).setOnClickListener(controlClickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(controlClickListener);
        findViewById(R.id.rl_confirm).setOnClickListener(controlClickListener);

        /**
         * 美颜
         */
        findViewById(R.id.btn_beauty).setOnClickListener(beautyClickListener);
        findViewById(R.id.btn_beauty_1).setOnClickListener(beautyClickListener);
        // Kept as a field so onPause can read isRecording and call stopRecording; recordButton
        // must already be assigned by bindViews at this point.
        recordListener = new RecordToggleListener();
        recordButton.setOnClickListener(recordListener);
    }


    private void rotateView(View view, float angle) {
    }
}
