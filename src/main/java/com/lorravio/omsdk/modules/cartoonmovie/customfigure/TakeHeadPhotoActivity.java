/*
 * Runs a full-screen camera screen for taking a head photo: it opens the front camera when the
 * preview surface appears, lets the user toggle flash, switch cameras, tap to focus and shoot,
 * then writes the JPEG, rotates it upright and returns its path to the caller under result code
 * 10111. The single camera field is opened in surfaceCreated or openCamera and released in
 * surfaceDestroyed, so every button handler depends on the surface existing. isBackCamera picks
 * the save rotation, isPictureTaken gates the shutter and cancel, and canCapture blocks confirm
 * while the save thread runs. When crop_able is set, confirm routes a copy through CropActivity
 * and copies the result back over imagePath.
 */
package com.lorravio.omsdk.modules.cartoonmovie.customfigure;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class TakeHeadPhotoActivity extends Activity {

    /**
     * Shared by every handler; null before the surface is created and after surfaceDestroyed
     * releases it.
     */
    private Camera camera;
    SurfaceView previewSurface;
    /**
     * Comes from the caller's "imgPath" extra; when that is empty, savePhoto fills it with a
     * timestamped .jpg under FilePathManager.PNG_PATH.
     */
    private String imagePath;
    /**
     * Temporary copy handed to CropActivity; onActivityResult copies it back over imagePath and
     * deletes it.
     */
    private String cropImagePath = "";
    private Camera.Parameters cameraParameters = null;
    private boolean cameraReady = true;

    /**
     * Tracks which camera is open; savePhoto uses it to pick 90 or 270 degrees of rotation.
     */
    private boolean isBackCamera = false;
    private boolean isFlashOn = false;
    /**
     * Set before takePicture so repeated shutter taps are ignored; cleared by cancel or confirm.
     */
    private boolean isPictureTaken = false;
    private boolean cropAble = false;
    private float deviceOrientation = 0.0f;

    private SensorManager sensorManager;
    private Sensor sensor;

    TextView confirmText;
    TextView cancelText;

    ImageView flashLightIcon;
    ImageView switchCameraIcon;

    LinearLayout cancelLayout;
    LinearLayout confirmLayout;

    /**
     * Cleared by the save thread while the file is being written; confirm taps during that time
     * only show a toast.
     */
    private boolean canCapture = true;

    long lastClickTime = 0;

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Writes the JPEG on a worker thread and clears canCapture while it runs, so confirm taps are
     * turned away. The finally block posts result 10111 with imgPath and finishes; after a failed
     * save it shows a toast and finishes without a result.
     */
    private void savePhoto(final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    canCapture = false;
                    if (StringUtils.isEmpty(imagePath)) {
                        File file = new File(FilePathManager.PNG_PATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // With an empty caller path, e.g. a save at millisecond 1700000000000
                        // writes PNG_PATH/1700000000000.jpg.
                        imagePath = FilePathManager.PNG_PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    }
                    FileUtil.saveFile(imagePath, data);

                    // The raw JPEG bytes are first written as-is, then read back through
                    // PictureUtil, rotated and written again to the same path, so the caller only
                    // ever sees the upright version.
                    Thread.sleep(100);
                    Bitmap bitmap = PictureUtil.loadBigPictureFromPath(imagePath, -1, 1024 * 900);
                    LogUtil.d("test", "save degree:" + getPhotoRotation());
                    // Matches the 90-degree portrait display orientation: back-camera data is
                    // turned 90 degrees, front-camera data 270 degrees.
                    if (isBackCamera) {
                        bitmap = PictureUtil.rotateBitmap(bitmap, 90);
                    } else {
                        bitmap = PictureUtil.rotateBitmap(bitmap, 270);
                    }
                    PictureUtil.saveBitmap(imagePath, bitmap);
                    saved = true;
                } catch (Exception e) {
                    LogUtil.e("Exception"+e.getMessage());
                }finally {
                    // Reset in finally so a failed save does not leave confirm blocked.
                    canCapture = true;
                    final boolean success = saved;
                    // Result and finish must happen on the UI thread, and success is copied to a
                    // final local so the inner Runnable can read it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!success) {
                                ToastUtils.shortShow(TakeHeadPhotoActivity.this, "拍照失败");
                                finish();
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("imgPath", imagePath);
                            setResult(10111, intent);
                            finish();
                        }
                    });
                }
            }
        }).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the preview layout fills the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_take_head_photo_portrait);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        initViews();
        // Only registers the surface callback here; the camera itself opens later, in
        // surfaceCreated.
        initSurfaceHolder();
        if (null != getIntent()) {
            imagePath = getIntent().getStringExtra("imgPath");
            cropAble = getIntent().getBooleanExtra("crop_able",false);
        }

    }


    private void initViews() {
        previewSurface = (SurfaceView) findViewById(R.id.surfaceview);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        flashLightIcon = (ImageView) findViewById(R.id.iv_photo_take_flash_light);
        switchCameraIcon = (ImageView) findViewById(R.id.iv_photo_take_switch);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);

        findViewById(R.id.ll_photo_take_flash_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when the current camera reports no supported flash modes or lacks
                // FLASH_MODE_ON, so the icon and isFlashOn stay unchanged.
                List<String> flashModes = camera.getParameters().getSupportedFlashModes();
                if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    return;
                }
                if (isFlashOn) {
                    Camera.Parameters parame = camera.getParameters();
                    parame.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parame);
                    flashLightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light_off));
                    isFlashOn = false;
                } else {
                    Camera.Parameters parame = camera.getParameters();
                    parame.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parame);
                    flashLightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light));
                    isFlashOn = true;
                }
            }
        });

        findViewById(R.id.ll_photo_take_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openCamera releases the current camera first; isBackCamera is flipped after the
                // new camera opens, so a save afterwards uses the matching rotation.
                if (isBackCamera){
                    openCamera(CameraUtils.FindFrontCamera());
                    isBackCamera = false;
                }else {
                    openCamera(CameraUtils.FindBackCamera());
                    isBackCamera = true;
                }
            }
        });

        findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a shot the preview is frozen, so cancel hides the confirm/cancel controls
                // and restarts the preview; with no shot pending it leaves the screen.
                if (isPictureTaken) {
                    isPictureTaken = false;
                    cancelLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.INVISIBLE);
                    camera.startPreview();
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.ll_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects confirm while savePhoto is still writing the file, since imagePath may
                // not hold the finished image yet.
                if (!canCapture){
                    ToastUtils.shortShow(TakeHeadPhotoActivity.this,"您点太快了,稍等一下");
                    return;
                }
                isPictureTaken = false;
                cancelLayout.setVisibility(View.INVISIBLE);
                confirmLayout.setVisibility(View.INVISIBLE);
                camera.startPreview();
                // Registers the file at imagePath with the media store before it is either
                // returned or cropped.
                MediaStoreUtil.insertImg2MediaStore(TakeHeadPhotoActivity.this, new File(imagePath));
                if (cropAble) {
                    File cropFile = new File(imagePath);
                    // The copy goes next to the original with a random integer prefixed to the
                    // file name, e.g. parent /p, name 1700.jpg and nextInt 42 give /p/421700.jpg;
                    // a negative draw gives /p/-421700.jpg.
                    cropImagePath = cropFile.getParent() + File.separator + new Random().nextInt() + cropFile.getName();
                    FileUtil.copyFile(cropFile, new File(cropImagePath));
                    Intent intent = new Intent(TakeHeadPhotoActivity.this, CropActivity.class);
                    intent.putExtra("img_path", cropImagePath);
                    startActivityForResult(intent, 1011);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("imgPath", imagePath);
                    setResult(10111, intent);
                    finish();
                }

            }
        });

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPictureTaken before takePicture blocks a second capture until the
                // first is handled or cancelled.
                if (!isPictureTaken&&camera!=null){
                    isPictureTaken = true;
                    camera.takePicture(null, null, new PictureTakenCallback());
                }

            }
        });

        findViewById(R.id.surfaceview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null){
                    // Tap on the preview triggers one autofocus pass; the result is not used.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                        }
                    });
                }
            }
        });

        findViewById(R.id.lly_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initSurfaceHolder() {
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface不需要自己的缓冲区
        previewSurface.getHolder().setKeepScreenOn(true);// 屏幕常亮
        previewSurface.getHolder().addCallback(new CameraSurfaceCallback());// 为SurfaceView的句柄添加一个回调函数
    }

    public class CameraSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

            try {
                // Every new surface starts on the front camera, so isBackCamera is reset to match.
                camera = Camera.open(CameraUtils.FindFrontCamera());
                isBackCamera = false;
                camera.setPreviewDisplay(surfaceHolder);
                camera.setDisplayOrientation(90);
                Camera.Parameters parameters = camera.getParameters();
                parameters.set("jpeg-quality", 100);
                // If the camera lists no picture sizes, size is null and the next line throws; the
                // catch below then shows the permission toast and closes the screen.
                Camera.Size size = chooseBestPictureSize(parameters.getSupportedPictureSizes());
                LogUtil.d("分辨率＝＝宽：" + size.width + "；高：" + size.height);
                parameters.setPictureSize(size.width, size.height);
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (Exception e) {
                LogUtil.d("surfaceCreated error:" + e.getMessage());
                e.printStackTrace();
                ToastUtils.shortShow(TakeHeadPhotoActivity.this, "摄像头权限已被禁止");
                TakeHeadPhotoActivity.this.finish();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            try {
                cameraParameters = camera.getParameters();
                cameraParameters.setPictureFormat(ImageFormat.JPEG);
                cameraParameters.setPreviewSize(i1, i2);
                cameraParameters.setPreviewFrameRate(5);
                cameraParameters.setPictureSize(i1, i2);
                cameraParameters.setJpegQuality(100);
            } catch (Exception e) {
                LogUtil.d("surfaceCreated error:" + e.getMessage());
                e.printStackTrace();
                ToastUtils.shortShow(TakeHeadPhotoActivity.this, "摄像头权限已被禁止");
                TakeHeadPhotoActivity.this.finish();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Releasing here frees the hardware when the surface goes away and nulls the field so
            // handlers that check for null skip it.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }


    private final class PictureTakenCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Repeats the flag set by the shutter so it stays true while the save runs.
            isPictureTaken = true;
            savePhoto(data);
        }
    }

    /**
     * Releases any held camera before opening the index given, then attaches the existing surface,
     * applies the widest picture size and 90-degree display orientation, and starts preview.
     * Unlike surfaceCreated it has no catch around Camera.open or a null size, so those failures
     * propagate to the click handler.
     */
    public void  openCamera(int CammeraIndex)
    {
        if(null!=camera)
        {
            camera.release();
            camera=null;
        }
        camera = Camera.open(CammeraIndex);

        try
        {
            camera.setPreviewDisplay(previewSurface.getHolder());
        }
        catch(IOException ex)
        {
            LogUtil.e("IOException caused by setPreviewDisplay()"+ex);
        }

        Camera.Parameters parameters = camera.getParameters();
        parameters.set("jpeg-quality", 100);
        Camera.Size pictureSize = chooseBestPictureSize(parameters.getSupportedPictureSizes());
        LogUtil.d("分辨率＝＝宽：" + pictureSize.width + "；高：" + pictureSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);

        camera.startPreview();
    }



    @Override
    protected void onResume() {
        // Registration here and unregistration in onPause keep the accelerometer listener active
        // only while the screen is in the foreground.
        sensorManager.registerListener(sensorListener,sensor,SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
    }

    /**
     * Returns the size with the greatest width, keeping the earlier entry on a tie, or null for a
     * null or empty list. E.g. 640x480, 1920x1080, 1920x1440 gives 1920x1080, because 1440's width
     * is not strictly greater.
     */
    private Camera.Size chooseBestPictureSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (best == null) {
                best = size;
                continue;
            }
            best = size.width > best.width ? size : best;
        }
        return best;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop from request 1011 is handled; a cancelled crop leaves the screen
        // open and the temporary copy in place.
        if (1011 == requestCode && resultCode == Activity.RESULT_OK) {
            // The cropped image overwrites the original path, so the caller always receives
            // imagePath, never the temporary name.
            FileUtil.copyFile(new File(cropImagePath), new File(imagePath));
            Intent intent = new Intent();
            intent.putExtra("imgPath", imagePath);
            setResult(10111, intent);

            FileUtil.deleteFile(new File(cropImagePath));
            finish();
        }
    }


    /**
     * Maps deviceOrientation to a rotation in degrees: 0 gives 90, 90 gives 0, 180 gives 270, 270
     * gives 180, and any other value gives 0. savePhoto only logs this value; the rotation it
     * applies comes from isBackCamera.
     */
    private int getPhotoRotation(){
        int orientation = 0;
        int degree = (int) deviceOrientation;
        switch (degree){
            case 0:
                orientation = 90;
                break;
            case 90:
                orientation = 0;
                break;
            case 180:
                orientation = 270;
                break;
            case 270:
                orientation = 180;
                break;
            default:
                orientation = 0;
                break;
        }
        return orientation;
    }
}
