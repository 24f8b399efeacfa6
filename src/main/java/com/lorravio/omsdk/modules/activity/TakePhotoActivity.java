/*
 * Runs a full-screen camera screen that shoots a photo, saves it rotated to match how the phone
 * was held, and returns its path to the caller, optionally after cropping. A SurfaceView callback
 * opens the back camera and starts preview, and the shutter takes a JPEG. A background thread
 * writes it to imagePath, then reloads, rotates and rewrites it. Confirm either returns the path
 * or sends a copy through CropActivity first. An accelerometer listener, registered only between
 * onResume and onPause, sets rotationAngle, which both turns the on-screen controls and picks the
 * saved rotation. Volatile ready and saveFailed flags let the UI thread refuse confirmation until
 * the save thread finishes.
 */
package com.lorravio.omsdk.modules.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.imgprocess.CropActivity;
import com.lorravio.omsdk.utils.CameraUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * 拍照页面,获取前后摄像头下的图片,注意图片的转方向
 */
public class TakePhotoActivity extends Activity {

    SurfaceView surfaceView;
    TextView confirmText;
    TextView cancelText;
    ImageView flashButton;
    ImageView switchButton;
    ImageView shutterButton;
    LinearLayout cancelLayout;
    LinearLayout confirmLayout;
    LinearLayout flashLayout;
    LinearLayout switchLayout;
    LinearLayout beautyLayout;

    private Camera camera;
    /**
     * Comes from the "imgPath" extra, or is generated on the save thread when empty; volatile
     * because the save thread writes it and the UI thread reads it in confirm and
     * onActivityResult.
     */
    private volatile String imagePath;
    /**
     * Path of the temporary copy given to CropActivity; onActivityResult copies it back over
     * imagePath and deletes it.
     */
    private String croppedPath="";
    private Camera.Parameters cameraParameters = null;

    /**
     * Decides which accelerometer axis onSensorChanged watches, so each portrait/landscape switch
     * is handled once instead of on every sensor event.
     */
    private boolean portraitMode = true;
    private boolean backCameraMode = true;
    private boolean flashOn = false;
    private boolean photoTaken = false;
    private boolean cropAllowed = false;

    /**
     * Last angle the controls were turned to (0, 90, 180 or 270); getPictureRotation turns it into
     * the bitmap rotation.
     */
    private float rotationAngle = 0f;
    /**
     * False while the save thread runs; it is reset in finally, so even a failed save lets confirm
     * respond again.
     */
    private volatile boolean ready=true;
    private volatile boolean saveFailed = false;
    /**
     * Shared by every button except exit, so one accepted click blocks clicks on any of them for
     * 1000 ms.
     */
    private long lastClickTime = 0L;

    private SensorManager sensorManager;
    private Sensor accelerometer;

    private SensorEventListener orientationListener = new SensorEventListener()
    {
        // values[0] is gravity along the x axis; a magnitude above 8 (near g, about 9.8) means the
        // device lies on its side, e.g. x = 9.5 gives 90 and x = -9.5 gives 270.
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            //对于竖屏
            if(((event.values[0] > 8) || (event.values[0] < -8)) && portraitMode)
            {
                float theta = 0;
                if (event.values[0] > 8){
                    theta = 90;
                }else{
                    theta = 270f;
                }

                LogUtil.d("event===横屏====" + event.values[0]);
                // Only these four views turn; the shutter button keeps its orientation.
                rotateView(confirmText, theta);
                rotateView(cancelText, theta);
                rotateView(flashButton, theta);
                rotateView(switchButton, theta);
                portraitMode = false;
                rotationAngle = theta;
            }
            //对于横屏
            else if (((event.values[1] > 8) || (event.values[1] < -8)) && !portraitMode)
            {
                //竖屏情况下
                float theta = 0;
                if (event.values[1] > 8) {
                    theta = 0;
                } else {
                    theta = 180f;
                }

                LogUtil.d("event===竖屏===" + event.values[1]);
                portraitMode = true;
                rotateView(confirmText, theta );
                rotateView(cancelText, theta );
                rotateView(flashButton, theta );
                rotateView(switchButton, theta );
                rotationAngle = theta;
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 取消:已拍照时重新开始预览,否则退出页面
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 1000) {
                Toast.makeText(TakePhotoActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                // takePicture stops the preview, so cancelling a shot restarts it and hides the
                // review buttons; with no shot shown, cancel leaves the screen.
                if (photoTaken){
                    // 拍照状态
                    photoTaken = false;
                    cancelLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.INVISIBLE);
                    camera.startPreview();

                }else{
                    finish();
                }
            }
        }
    };

    /**
     * 确定使用当前图片
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 1000) {
                Toast.makeText(TakePhotoActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                // While the save thread runs, the file at imagePath may not yet hold the rotated
                // image, so confirmation is refused.
                if (!ready){
                    ToastUtils.shortShow(TakePhotoActivity.this, "您点太快了,稍等一下");
                    return;
                }
                if (saveFailed){
                    ToastUtils.shortShow(TakePhotoActivity.this, "图片保存失败,请重新拍照");
                    return;
                }
                photoTaken = false;
                cancelLayout.setVisibility(View.INVISIBLE);
                confirmLayout.setVisibility(View.INVISIBLE);
                // Preview is restarted before leaving, so the camera is live again if the crop
                // screen returns here without a result.
                camera.startPreview();

                MediaStoreUtil.insertImg2MediaStore(TakePhotoActivity.this, new File(imagePath));

                if (cropAllowed) {
                    File originalImage = new File(imagePath);

                    // The copy sits beside the original, named with a random int (possibly
                    // negative) in front of the original name, e.g. /dir/123.jpg becomes
                    // /dir/-4711123.jpg. The nested assignment keeps this path for
                    // onActivityResult.
                    File tempCopyImage = new File(croppedPath = originalImage.getParent() + File.separator + new Random().nextInt() + originalImage.getName());
                    FileUtil.copyFile(originalImage, tempCopyImage);

                    Intent intent = new Intent(TakePhotoActivity.this, CropActivity.class);
                    intent.putExtra("img_path", croppedPath);
                    // Request code 1011 is the one onActivityResult checks for.
                    startActivityForResult(intent, 1011);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("imgPath", imagePath);
                    // The result code is 10111, not RESULT_OK, so the caller must test for this
                    // value.
                    setResult(10111, intent);
                    finish();
                }
            }
        }
    };

    private View.OnClickListener shutterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 1000) {
                Toast.makeText(TakePhotoActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                // photoTaken blocks a second capture while the review buttons are shown; camera is
                // null after surfaceDestroyed.
                if (!photoTaken && camera != null) {
                    camera.takePicture(null, null, new PictureTakenCallback());
                }
            }
        }
    };


/**
 * 拍照后的回调
 */
    private final class PictureTakenCallback implements Camera.PictureCallback {

        /**
         * Shows the cancel/confirm pair for the captured frame, then hands the JPEG bytes to
         * saveImage.
         */
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            photoTaken = true;
            cancelLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);

            saveImage(bytes);
        }
    }

    /**
     * 开启子线程,保存图片
     */
    private void saveImage(final byte[] data) {
        // Both flags are set on the UI thread before the thread starts, so a confirm click in
        // between is already rejected.
        ready=false;
        saveFailed=false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A generated path is a millisecond timestamp plus ".jpg" under
                    // FilePathManager.PNG_PATH. Once set, imagePath stays non-empty, so every
                    // later retake overwrites the same file.
                    if (StringUtils.isEmpty(imagePath)) {

                        File tempPng = new File(FilePathManager.PNG_PATH);
                        if (!tempPng.exists()) {
                            tempPng.mkdirs();
                        }

                        imagePath = FilePathManager.PNG_PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    }
                    // The raw JPEG is written first, then read back through PictureUtil, rotated
                    // and saved to the same path, so the file ends as the rotated image.
                    FileUtil.saveFile(imagePath, data);

                    //加载图片
                    Thread.sleep(100);
                    Bitmap bitmap = PictureUtil.loadBigPictureFromPath(imagePath,-1,1280*720);
                    //旋转
                    LogUtil.d("test", "save degree:" + getPictureRotation());
                    bitmap = PictureUtil.rotateBitmap(bitmap, getPictureRotation());
                    //保存
                    PictureUtil.saveBitmap(imagePath,bitmap);

                } catch (Throwable e) {
                    // Any Throwable, including an out-of-memory error while decoding, marks the
                    // save failed so confirm asks for a retake.
                    saveFailed=true;
                    LogUtil.e("Exception" + e.getMessage());
                } finally {
                    ready=true;
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar over the preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_take_photo_portrait);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        initViews();
        // Only registers the surface callback; the camera itself opens later in surfaceCreated.
        initSurface();
        // "crop_able" defaults to false, so without it confirm returns the path directly.
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("imgPath");
            cropAllowed = getIntent().getBooleanExtra("crop_able", false);
        }
    }

    @Override
    protected void onResume() {
        // The sensor is listened to only while the screen is in the foreground and is released
        // again in onPause.
        sensorManager.registerListener(orientationListener,accelerometer,SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(orientationListener);
        super.onPause();
    }

    /**
     * 初始化部分控件的图标
     */
    private void initViews() {
        beautyLayout = findViewById(R.id.ll_photo_take_beauty);
        surfaceView = findViewById(R.id.surfaceview);
        confirmText = findViewById(R.id.tv_confirm);
        cancelText = findViewById(R.id.tv_cancel);
        flashButton = findViewById(R.id.iv_photo_take_flash_light);
        switchButton = findViewById(R.id.iv_photo_take_switch);
        cancelLayout = findViewById(R.id.ll_cancel);
        confirmLayout = findViewById(R.id.ll_confirm);
        shutterButton = findViewById(R.id.btn);
        flashLayout = findViewById(R.id.ll_photo_take_flash_light);
        switchLayout = findViewById(R.id.ll_photo_take_switch);
        cancelLayout.setOnClickListener(backClickListener);
        confirmLayout.setOnClickListener(confirmClickListener);
        shutterButton.setOnClickListener(shutterClickListener);
        flashLayout.setOnClickListener(flashClickListener);
        switchLayout.setOnClickListener(switchClickListener);

        // A tap on the preview asks the camera to autofocus.
        surfaceView.setOnClickListener(focusClickListener);
        // Exit finishes without setting a result and skips the shared click debounce.
        findViewById(R.id.lly_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 闪光灯
     */
    private View.OnClickListener flashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 1000) {
                Toast.makeText(TakePhotoActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                // flashOn tracks which icon is shown and which mode was last requested.
                if (flashOn){
                    //flash was on. turn it off
                    Camera.Parameters parameters = camera.getParameters();
                    // When turning off, the icon switches to "off" even if FLASH_MODE_OFF is not
                    // listed.
                    if (isFlashModeSupported(parameters, Camera.Parameters.FLASH_MODE_OFF)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                    }
                    flashButton.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light_off));
                    flashOn = false;
                }else{
                    //flash was off. turn it on
                    Camera.Parameters parameters = camera.getParameters();
                    // getSupportedFlashModes returns null on cameras without flash control, so
                    // turning on does nothing there and the icon stays "off".
                    if (!isFlashModeSupported(parameters, Camera.Parameters.FLASH_MODE_ON)) {
                        return;
                    }
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                    flashButton.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light));
                    flashOn = true;
                }
            }
        }
    };

    private boolean isFlashModeSupported(Camera.Parameters parameters, String mode) {
        List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(mode);
    }

    /**
     * 前后摄像头
     */
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 1000) {
                Toast.makeText(TakePhotoActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                // backCameraMode also selects the branch in getPictureRotation, so it must change
                // together with the opened camera.
                if (backCameraMode){
                    openCamera(CameraUtils.FindFrontCamera());
                    backCameraMode = false;
                }else{
                    openCamera(CameraUtils.FindBackCamera());
                    backCameraMode = true;
                }
            }
        }
    };

    /**
     * 点击屏幕自动对焦
     */
    private View.OnClickListener focusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 1000) {
                Toast.makeText(TakePhotoActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                if(camera != null){
                    // The focus result is ignored; the callback exists only because autoFocus
                    // needs one.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {

                        }
                    });
                }
            }
        }
    };

    /**
     * 初始化sufaceview将其放到布局里
     */
    private void initSurface() {
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the display awake while the preview surface is shown.
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    public class SurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 当Surface第一次创建后会立即调用该函数。程序可以在该函数中定义绘图操作
            try{
                // Camera.open() with no argument opens the first back-facing camera, and
                // backCameraMode is reset to match, so a recreated surface always comes back to
                // the back camera.
                camera = Camera.open();
                backCameraMode = true;
                camera.setPreviewDisplay(holder);
                // Turns the sensor's landscape preview upright for the portrait layout.
                camera.setDisplayOrientation(90);

                //设置分辨率(尺寸)
                Camera.Parameters parameters = camera.getParameters();
                parameters.set("jpeg-quality", 100);
                Camera.Size size = chooseMaxSize(parameters.getSupportedPictureSizes());
                LogUtil.d("分辨率＝＝宽：" + size.width + "；高：" + size.height);
                parameters.setPictureSize(size.width, size.height);
                camera.setParameters(parameters);

                camera.startPreview();
            }catch (Exception e)
            {
                LogUtil.d("surfaceCreated error:" + e.getMessage());
                e.printStackTrace();
                // Any failure here is reported as a denied camera permission and the screen
                // closes.
                ToastUtils.shortShow(TakePhotoActivity.this, "摄像头权限已被禁止");
                finish();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // 当Surface的状态（大小和格式）发生变化的时候会调用该函数，在surfaceCreated调用后该函数至少会被调用一次。
            // 该函数在surfaceCreated调用后被调用
            try{
                cameraParameters = camera.getParameters();
                cameraParameters.setPictureFormat(ImageFormat.JPEG);
                cameraParameters.setPreviewSize(width, height);
                cameraParameters.setPreviewFrameRate(5);
                cameraParameters.setPictureSize(width, height);
                cameraParameters.setJpegQuality(100);
            }catch (Exception e){
                LogUtil.d("surfaceCreated error:" + e.getMessage());
                e.printStackTrace();
                ToastUtils.shortShow(TakePhotoActivity.this, "摄像头权限已被禁止");
                finish();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 销毁时释放摄像头资源
            if (camera != null) {
                // Releasing frees the camera for other apps; null makes the shutter and focus
                // listeners skip their calls until the camera is opened again.
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * 获取相机图片的旋转方向,因为相机获取的图片需要配合手机角度修正,点击顺时针旋转的角度如下
     */
    private int getPictureRotation(){
        // For the front camera the sensor's mounting angle is added to the hold angle, e.g.
        // orientation 270 with rotationAngle 90 gives (270 + 90) % 360 = 0.
        if (!backCameraMode){
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(CameraUtils.FindFrontCamera(), info);
            return (info.orientation + (int) rotationAngle) % 360;
        }
        // For the back camera the table equals (90 - angle + 360) % 360: 0→90, 90→0, 180→270,
        // 270→180; any other angle gives 0.
        if ((int)rotationAngle == 0){
            return 90;
        } else if ((int) rotationAngle ==90){
            return 0;
        } else if ((int) rotationAngle ==180){
            return 270;
        } else if ((int) rotationAngle ==270){
            return 180;
        }
        return 0;
    }

    /**
     * 打开指定摄像头
     */
    public void openCamera(int facing)
    {
        // The open camera is released before another is opened, because Camera.open throws while
        // the device is still held.
        if(camera != null)
        {
            camera.release();
            camera = null;
        }

        camera = Camera.open(facing);
        try {
            // A failed preview binding is only logged; the method still goes on to set parameters
            // and start the preview.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException exception) {
            LogUtil.e("IOException caused by setPreviewDisplay()" + exception);
        }

        //设置分辨率(尺寸)
        Camera.Parameters parameters = camera.getParameters();
        // 设置照片质量
        parameters.set("jpeg-quality", 100);
        Camera.Size size = chooseMaxSize(parameters.getSupportedPictureSizes());
        LogUtil.d("分辨率＝＝宽：" + size.width + "；高：" + size.height);
        parameters.setPictureSize(size.width, size.height);
        camera.setParameters(parameters);

        // Same display orientation as in surfaceCreated, so switching cameras keeps the preview
        // upright.
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    /**
     * 根据给定的View和角度,旋转View到指定角度,分横竖屏
     */
    private void rotateView(View view, float toDegrees)
    {
        float fromDegrees = 0f;
        // The previous angle is kept as a string in the view's tag, so on the first call the
        // animation starts from 0.
        String degreeStr = (String) view.getTag();
        if (degreeStr != null)
        {
            fromDegrees = Float.valueOf(degreeStr);
        }
        view.setVisibility(View.GONE);
        LogUtil.d("=====test====from:" + fromDegrees + ";to:" + toDegrees);

        // Rotates about the view's centre; fillAfter keeps the final angle on screen, e.g. tag
        // "90" to 0 turns back over 300 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(300);
        view.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
        view.setVisibility(View.VISIBLE);
        // Stores the new angle so the next rotation starts from where this one ended.
        view.setTag(String.valueOf(toDegrees));
    }

    /**
     * 遍历所有可选分辨率中最大的值
     */
    private Camera.Size chooseMaxSize(List<Camera.Size> options) {
        // Returns null for a null or empty list.
        if (options == null || options.size() == 0){
            return  null;
        }

        Camera.Size maxSize = null;
        // Only width is compared, and a size must be strictly wider to win, so among equal widths
        // the first listed is kept, e.g. 4000x3000 before 4000x2250 wins over it.
        for (Camera.Size size : options){
            if (maxSize == null){
                maxSize = size;
            }else if (size.width >maxSize.width){
                maxSize = size;
            }
        }
        return maxSize;
    }

    /**
     * 裁剪后的回调,将裁剪结果复制回原图路径,再删除临时文件
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is handled; any other result leaves the screen open on the live
        // preview.
        if (1011 == requestCode && resultCode == RESULT_OK){
            // The cropped copy is written back over imagePath, so the caller gets the same path as
            // without cropping.
            FileUtil.copyFile(new File(croppedPath),new File(imagePath));
            Intent intent = new Intent();
            intent.putExtra("imgPath", imagePath);
            setResult(10111, intent);
            FileUtil.deleteFile(new File(croppedPath));
            finish();
        }
    }
}
