/*
 * Runs a full-screen, landscape-locked screen that records video through CameraManager, into the
 * path from the "mp4Path" extra when one is given, and returns the result to the caller. A single
 * record button starts and stops recording, and a shared Counter feeds the time labels and
 * recordedDuration. An accelerometer listener, active between onResume and onPause, works out
 * whether the device is upright or sideways. It swaps the control layouts, turns the controls with
 * rotateView and sets tiltDegree, which becomes the recording orientation hint. Confirm returns a
 * VideoModel with result code 1011 only after recording has stopped and at least three seconds
 * were counted.
 */
package com.lorravio.omsdk.modules.videomovie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.utils.CameraManager;
import com.lorravio.omsdk.utils.Counter;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.views.RotateTextView;

import java.io.File;

/**
 * 视频录制器
 */
public class VideoRecorderActivity extends Activity {

    /**
     * The record button. Its listener is set in initCamera, not in bindClickListeners, and its
     * background swaps between the start and stop images.
     */
    ImageView ivBtn;

    ImageView ivSwitchCamera;

    ImageView ivFlashLight;

    /**
     * Turned by the sensor listener on each change of posture, together with tvCancel and
     * tvConfirm.
     */
    ImageView ivSwitchCameraSmall;

    ImageView ivFlashLightSmall;

    SurfaceView surfaceView;

    /**
     * All three time labels get the same text on each tick. Which one the user sees depends on the
     * visible control layout.
     */
    TextView tvTime;

    RotateTextView tvTimeRotated;

    TextView tvCancel;

    TextView tvConfirm;

    /**
     * Each posture change makes one of these three layouts visible: rlVertical when upright or
     * upside down, rlHorizontal for positive x gravity, rlHorizontalBottom for negative x gravity.
     */
    RelativeLayout rlVertical;

    RelativeLayout rlHorizontal;

    RelativeLayout rlHorizontalBottom;

    ImageView ivSwitchCameraBottom;

    ImageView ivFlashLightBottom;

    TextView tvTimeBottom;

    private CameraManager cameraManager;
    private SensorManager sensorManager;//定义传感器管理器
    private Sensor accelerometer;// 定义传感器

    /**
     * Milliseconds reported by the latest counter tick. The confirm check reads it.
     */
    private long recordedDuration = 0;
    /**
     * Set true once the device is seen upright or upside down. It starts false, so the sideways
     * branch cannot run until an upright reading has come in.
     */
    private boolean isPortrait = false;
    /**
     * The turn the accelerometer listener last gave the controls: 0 or 180 while held sideways,
     * 270 upright or 90 upside down. It turns the recording orientation hint the same way.
     */
    private int tiltDegree = 0;
    /**
     * Time of the last accepted record-button tap, in milliseconds. Refused taps leave it
     * unchanged.
     */
    private long lastClickTime = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. findViews must run before
        // initCamera, which uses surfaceView and ivBtn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.om_activity_video_recorder);
        findViews();
        bindClickListeners();

        //获取系统服务（SENSOR_SERVICE)返回一个SensorManager 对象
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //通过SensorManager获取相应的Sensor类型的对象
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        initCamera();
    }

    private void findViews() {
        ivBtn = (ImageView) findViewById(R.id.btn);
        ivSwitchCamera = (ImageView) findViewById(R.id.btn_switch_camera);
        ivFlashLight = (ImageView) findViewById(R.id.btn_flash_light);

        ivSwitchCameraSmall = (ImageView) findViewById(R.id.btn_switch_camera_1);
        ivFlashLightSmall = (ImageView) findViewById(R.id.btn_flash_light_1);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTimeRotated = (RotateTextView) findViewById(R.id.tv_time_1);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        rlVertical = (RelativeLayout) findViewById(R.id.rl_vertical);
        rlHorizontal = (RelativeLayout) findViewById(R.id.rl_horizontal);
        rlHorizontalBottom = (RelativeLayout) findViewById(R.id.rl_horizontal_bottom);
        ivSwitchCameraBottom = (ImageView) findViewById(R.id.btn_switch_camera_bottom);
        ivFlashLightBottom = (ImageView) findViewById(R.id.btn_flash_light_bottom);
        tvTimeBottom = (TextView) findViewById(R.id.tv_time_bottom);
    }

    private void bindClickListeners() {
        // All ten views share clickListener, which tells them apart by id.
        findViewById(R.id.btn_switch_camera).setOnClickListener(clickListener);
        findViewById(R.id.btn_switch_camera_1).setOnClickListener(clickListener);
        findViewById(R.id.btn_flash_light).setOnClickListener(clickListener);
        findViewById(R.id.btn_flash_light_1).setOnClickListener(clickListener);
        findViewById(R.id.btn_flash_light_bottom).setOnClickListener(clickListener);
        findViewById(R.id.btn_switch_camera_bottom).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.rl_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.rl_confirm).setOnClickListener(clickListener);
    }

    private void initCamera() {

        // A non-empty "mp4Path" extra goes to CameraManager. A missing intent, a missing extra or
        // an empty string falls back to the one-argument constructor.
        if (getIntent() != null) {
            String filePath = getIntent().getStringExtra("mp4Path");
            LogUtil.d("=======" + filePath);
            if (!StringUtils.isEmpty(filePath)) {
                cameraManager = new CameraManager(surfaceView, filePath);
            } else {
                cameraManager = new CameraManager(surfaceView);
            }
        } else {
            cameraManager = new CameraManager(surfaceView);
        }
        cameraManager.setActivity(this);

        ivBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long curClickTime = System.currentTimeMillis();
                // Taps within 2000 ms of the last accepted one only show a toast. After an
                // accepted tap at 10000 ms, a tap at 11500 is refused (1500 < 2000) and one at
                // 12000 is accepted.
                if ((curClickTime - lastClickTime) < 2000) {
                    ToastUtils.shortShow(VideoRecorderActivity.this, "您操作太快了");
                } else {
                    lastClickTime = curClickTime;
                    if (cameraManager.isRecording()) {
                        Counter.getInstance().stop();
                        ivBtn.setBackground(getResources().getDrawable(R.mipmap.om_video_start));
                        cameraManager.stopRecording();
                    } else {
                        ivBtn.setBackground(getResources().getDrawable(R.mipmap.om_video_stop));
                        // While isPortrait is set, held upright the front camera gets 270 and the
                        // back camera gets 90, and upside down the other way round. Otherwise the
                        // hint is 0, or 180 when turned over.
                        if (isPortrait) {
                            if (cameraManager.isUseFrontCamera()) {
                                cameraManager.setOrientationHint(tiltDegree);
                            } else {
                                cameraManager.setOrientationHint(360 - tiltDegree);
                            }
                        } else {
                            cameraManager.setOrientationHint(tiltDegree);
                        }
                        cameraManager.startRecording();
                        // The counter starts 500 ms after startRecording, and only if recording is
                        // still running by then. A stop in between, or onDestroy nulling
                        // cameraManager, makes the runnable return early. The counted time
                        // therefore begins half a second after recording starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (cameraManager == null || !cameraManager.isRecording()) {
                                    return;
                                }
                                Counter.getInstance().reset();
                                Counter.getInstance().start(new Counter.CallBack() {
                                    @Override
                                    public void tick(final long elapsedMilis) {
                                        recordedDuration = elapsedMilis;
                                        final String text = TimeUtils.formatTimeWithMilliSecond(elapsedMilis);
                                        // The label updates are posted with runOnUiThread so they
                                        // run on the UI thread whichever thread calls tick.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvTimeRotated.setText(text);
                                                tvTime.setText(text);
                                                tvTimeBottom.setText(text);
                                            }
                                        });
                                    }
                                });
                            }
                        }, 500);
                    }
                }
            }
        });
        // Called when CameraManager reports its size limit. It stops a running recording, halts
        // the counter and resets the button as a manual stop does, then tells the user.
        cameraManager.setmCameraCallBack(new CameraManager.CameraCallBack() {
            @Override
            public void onReachMaxSize() {
                if (cameraManager.isRecording()) {
                    cameraManager.stopRecording();
                }
                Counter.getInstance().stop();
                ivBtn.setBackground(getResources().getDrawable(R.mipmap.om_video_start));
                Toast.makeText(VideoRecorderActivity.this, "已经达到可录制的最大限制", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_switch_camera || id == R.id.btn_switch_camera_1
                    || id == R.id.btn_switch_camera_bottom) {
                if (cameraManager.isRecording()) {
                    Toast.makeText(VideoRecorderActivity.this, "正在拍摄中", Toast.LENGTH_SHORT).show();
                } else {
                    cameraManager.switchCamera();
                }
            } else if (id == R.id.btn_flash_light || id == R.id.btn_flash_light_1
                    || id == R.id.btn_flash_light_bottom) {
                if (cameraManager.isLightOn()) {
                    cameraManager.turnLightOff();
                } else {
                    cameraManager.turnLightOn();
                }
            } else if (id == R.id.rl_confirm || id == R.id.tv_confirm) {
                if (cameraManager.isRecording()) {
                    Toast.makeText(VideoRecorderActivity.this, "请先结束录制", Toast.LENGTH_SHORT).show();
                } else {
                    VideoModel vm = cameraManager.getVideoResult();
                    if (vm != null) {
                        // The rotation is read back from the recorded file and stored on the model
                        // before the model is returned.
                        vm.setmVideoRotation(VideoUtils.getVideoRotation(vm.getPathInProject()));
                        if (vm == null) {
                            Toast.makeText(VideoRecorderActivity.this, "请先录段视频", Toast.LENGTH_SHORT).show();
                        } else {
                            // Integer division drops the fraction: 2999 ms gives 2 and is refused,
                            // while 3000 ms gives 3 and passes.
                            if (recordedDuration / 1000 < 3) {
                                Toast.makeText(VideoRecorderActivity.this, "请先录段超过3秒的视频", Toast.LENGTH_SHORT).show();
                            } else {
                                // The original file is registered with the media store before the
                                // model goes back in the "data" extra.
                                MediaStoreUtil.insertVideo2MediaStore(VideoRecorderActivity.this,
                                        new File(vm.getOriginalPath()));
                                Intent intent = new Intent();
                                intent.putExtra("data", vm);
                                setResult(1011, intent);
                                finish();
                            }
                        }
                    }
                }
            } else if (id == R.id.rl_cancel || id == R.id.tv_cancel) {
                // Cancel finishes without calling setResult, so the caller gets the activity's
                // default canceled result.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraManager != null) {
            cameraManager.release();
            // Nulling the field after release makes the delayed counter runnable return early if
            // it fires after destruction.
            cameraManager = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensor updates stop while paused and resume when onResume registers the listener again.
        // A running recording is ended the same way the record button ends one.
        sensorManager.unregisterListener(sensorListener);
        if(cameraManager.isRecording()) {
            Counter.getInstance().stop();
            ivBtn.setBackground(getResources().getDrawable(R.mipmap.om_video_start));
            cameraManager.stopRecording();
        }
    }

    @Override
    protected void onResume() {
        //注册listener，第一个参数是Listener，第二个参数是Sensor，第三个参数是发送频率
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 180 is the default and is kept for the negative-x case, where the bottom layout is
            // shown.
            float degree = 180;
            // x 轴重力较大时切换到横向布局，y 轴重力较大时切换到竖向布局
            if ((event.values[0] > 8 || event.values[0] < -8) && isPortrait) {
                // Each branch runs only on a change of posture: sideways needs isPortrait true,
                // upright needs it false, so steady readings cause no re-animation. Readings are
                // in m/s², so 8 is close to full gravity on that axis. For example, x = 9.5 after
                // an upright reading gives degree 0, shows rlHorizontal and sets tiltDegree to 0.
                if (event.values[0] > 8) {
                    degree = 0;
                    rlVertical.setVisibility(View.GONE);
                    rlHorizontal.setVisibility(View.VISIBLE);
                    rlHorizontalBottom.setVisibility(View.GONE);
                } else {
                    // x below -8 means the device is turned over, so the bottom layout is shown
                    // with its controls turned 180 degrees.
                    rlVertical.setVisibility(View.GONE);
                    rlHorizontal.setVisibility(View.GONE);
                    rlHorizontalBottom.setVisibility(View.VISIBLE);
                    rotateView(tvTimeBottom, 180);
                    rotateView(ivFlashLightBottom, 180);
                    rotateView(ivSwitchCameraBottom, 180);
                    rotateView(ivSwitchCameraBottom, 180);
                }
                LogUtil.d("event===" + "横屏====" + event.values[0]);
                rotateView(ivFlashLightSmall, degree);
                rotateView(ivSwitchCameraSmall, degree);
                rotateView(tvCancel, degree);
                rotateView(tvConfirm, degree);
                isPortrait = false;
                tiltDegree = (int) degree;
            }
            else if ((event.values[1] > 8 || event.values[1] < -8) && !isPortrait) {
                // y above 8 gives 270 and y below -8 gives 90. For example, y = 9.6 while sideways
                // gives 270 and shows rlVertical. The rotated time label is set and redrawn
                // directly, not animated.
                if (event.values[1] > 8) {
                    degree = 270;
                    tvTimeRotated.setDegrees(270);
                    tvTimeRotated.postInvalidate();
                } else {
                    degree = 90;
                    tvTimeRotated.setDegrees(90);
                    tvTimeRotated.postInvalidate();
                }
                LogUtil.d("event===" + "竖屏===" + event.values[1]);
                isPortrait = true;
                tiltDegree = (int) degree;
                rotateView(ivFlashLightSmall, degree);
                rotateView(ivSwitchCameraSmall, degree);
                rotateView(tvCancel, degree);
                rotateView(tvConfirm, degree);
                rlVertical.setVisibility(View.VISIBLE);
                rlHorizontal.setVisibility(View.GONE);
                rlHorizontalBottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 旋转view
     *
     */
    private void rotateView(View view, float degree) {
        // The last angle is kept as a String in the view's tag, with null read as 0, so each
        // animation starts where the previous one ended. A tag of "0.0" with a target of 270
        // animates from 0 to 270 and leaves "270.0" behind.
        String lastDegreeTag = (String) view.getTag();
        float from;
        if (lastDegreeTag != null) {
            from = Float.valueOf(lastDegreeTag);
        } else {
            from = 0f;
        }
        view.setVisibility(View.GONE);
        LogUtil.d("=====test====" + "from:" + from + ";to:" + degree);
        // The view turns about its centre for 300 ms, and fillAfter keeps it at the final angle
        // once the animation ends.
        RotateAnimation rotateAnim = new RotateAnimation(from, degree, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(300);
        view.setAnimation(rotateAnim);
        rotateAnim.startNow();
        view.setVisibility(View.VISIBLE);
        view.setTag(String.valueOf(degree));
    }

}
