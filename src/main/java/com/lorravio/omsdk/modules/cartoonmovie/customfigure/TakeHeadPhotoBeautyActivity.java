/*
 * Runs a full-screen camera screen for taking a head photo, with flash, camera switch, a beauty
 * toggle and tap-to-focus wired to a CameraRecordGLSurfaceView. The shutter hands captureCallback
 * to the view. On a bitmap, captureCallback writes it to imagePath, reloads it, mirrors it
 * vertically, saves it again and returns the path to the caller as result code 10111 under
 * "imgPath". The confirm button returns the same way, either directly or, when "crop_able" is set,
 * through a CropActivity round trip on a copy that onActivityResult copies back over imagePath.
 * The flags captureReady and previewing, shared by the click handlers and the callback, gate
 * repeated taps.
 */
package com.lorravio.omsdk.modules.cartoonmovie.customfigure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.imgprocess.CropActivity;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;
import java.util.Random;

import org.wysaid.view.CameraRecordGLSurfaceView;
import org.wysaid.view.a;

public class TakeHeadPhotoBeautyActivity extends Activity {

    /**
     * Assigned in initViews, so setupCamera and every listener depend on initViews having run
     * first.
     */
    CameraRecordGLSurfaceView cameraView;
    TextView confirmText, cancelText;
    ImageView flashLightIcon, switchCameraIcon;
    LinearLayout cancelLayout, confirmLayout, beautyLayout;
    ImageView beautyIcon;

    /**
     * Comes from the "imgPath" extra; when absent or empty, captureCallback builds a timestamped
     * path instead, and this field is what every exit returns to the caller.
     */
    private String imagePath;
    private boolean firstLoad = true;
    /**
     * cropAble comes from the "crop_able" extra and picks the crop round trip in the confirm
     * handler; while previewing is true the shutter does nothing and cancel hides the confirm row
     * instead of closing.
     */
    private boolean frontCamera = false, flashOn = false, previewing = false, cropAble = false;
    private float zoomLevel = 0;
    /**
     * Cleared while captureCallback writes the file and set again in its finally block, so the
     * confirm handler can refuse taps that arrive mid-save.
     */
    private boolean captureReady = true;

    private boolean beautyEnabled = false;

    /**
     * Path of the temporary copy given to CropActivity; onActivityResult reads it back, so it must
     * still hold the value set by the last confirm.
     */
    private String cropPath = "";

    private SensorManager sensorManager;
    private Sensor sensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_take_head_photo_beauty_portrait);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 获取传感器

        // initViews must come before setupCamera because setupCamera uses cameraView, which is
        // only looked up there.
        initViews();

        // Reading the extras after initViews is enough because the listeners only read imagePath
        // and cropAble when they fire.
        if (null != getIntent()) {
            imagePath = getIntent().getStringExtra("imgPath");
            cropAble = getIntent().getBooleanExtra("crop_able", false);
        }

        setupCamera();
    }

    private void setupCamera() {
        cameraView.a(false);
        cameraView.a(720, 1280);
        // Per SurfaceView, these two calls keep the GL surface under the window but above other
        // media surfaces, so the layout's buttons stay drawn over the preview.
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);

        cameraView.setOnCreateCallback(new a.b() {
            @Override
            public void a(boolean isSuccess) {
                if (isSuccess) {
                    Log.i("", "view create OK");
                } else {
                    Log.e("", "view create failed!");
                }
            }
        });

        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is consumed by returning true, but only ACTION_DOWN starts a focus
                // request.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        Log.i("", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));

                        // The tap is normalised by the view size to the 0..1 range; a tap at x=360
                        // on a 720-pixel-wide view gives 0.5.
                        final float focusX = event.getX() / cameraView.getWidth();
                        final float focusY = event.getY() / cameraView.getHeight();

                        cameraView.a(focusX, focusY, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                // Success is only logged; only a failed focus changes anything, by
                                // passing on the continuous-video focus mode.
                                if (success) {
                                    Log.e("", String.format("Focus OK, pos: %g, %g", focusX, focusY));

                                } else {
                                    Log.e("", String.format("Focus failed, pos: %g, %g", focusX, focusY));
                                    cameraView.b().a(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                }
                return true;
            }
        });

        cameraView.a(720, 1280, true);

    }

    private void initViews() {
        cameraView = (CameraRecordGLSurfaceView) findViewById(R.id.surfaceview);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        flashLightIcon = (ImageView) findViewById(R.id.iv_photo_take_flash_light);
        switchCameraIcon = (ImageView) findViewById(R.id.iv_photo_take_switch);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);

        beautyLayout = (LinearLayout) findViewById(R.id.ll_photo_take_beauty);
        beautyIcon = (ImageView) findViewById(R.id.iv_photo_take_beauty);
        beautyLayout.setOnClickListener(beautyClickListener);

        findViewById(R.id.ll_photo_take_flash_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // flashOn records the last mode sent: "off" when it was on, "torch" when it was
                // off, with the icon swapped in the same branch.
                if (flashOn) {
                    flashLightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light));
                    flashOn = false;
                    cameraView.a("off");
                } else {
                    flashLightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light_off));
                    cameraView.a("torch");
                    flashOn = true;
                }
            }
        });

        findViewById(R.id.ll_photo_take_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frontCamera) {
                    frontCamera = false;
                } else {
                    frontCamera = true;
                }

                // After the toggle, the flash row is shown only when a() returns true; otherwise
                // it is made INVISIBLE, which still keeps its space in the layout.
                cameraView.c();
                if (cameraView.a()) {
                    findViewById(R.id.ll_photo_take_flash_light).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_photo_take_flash_light).setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel has two roles: leaving preview hides both buttons and keeps the activity,
                // otherwise it closes without setting a result.
                if (previewing) {
                    previewing = false;
                    cancelLayout.setVisibility(View.INVISIBLE);
                    confirmLayout.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.ll_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks confirm while captureCallback is between its first write and its finally
                // block.
                if (!captureReady) {
                    ToastUtils.shortShow(TakeHeadPhotoBeautyActivity.this, "您点太快了,稍等一下");
                    return;
                }
                previewing = false;
                cancelLayout.setVisibility(View.INVISIBLE);
                confirmLayout.setVisibility(View.INVISIBLE);
                // The image is added to the media store before either branch, so it is indexed
                // whether or not it is cropped.
                MediaStoreUtil.insertImg2MediaStore(TakeHeadPhotoBeautyActivity.this, new File(imagePath));
                if (cropAble) {
                    File srcFile = new File(imagePath);
                    // A random int, which can be negative, prefixes the name in the same folder:
                    // /dir/head.jpg with -42 becomes /dir/-42head.jpg, so the crop edits a copy
                    // and the original is only replaced once the crop returns OK.
                    cropPath = srcFile.getParent() + File.separator + new Random().nextInt() + srcFile.getName();
                    FileUtil.copyFile(srcFile, new File(cropPath));
                    Intent intent = new Intent(TakeHeadPhotoBeautyActivity.this, CropActivity.class);
                    intent.putExtra("img_path", cropPath);
                    // Request code 1011 is the one onActivityResult matches.
                    startActivityForResult(intent, 1011);
                } else {
                    // Without cropping, returns the same result code 10111 and "imgPath" extra
                    // that captureCallback uses.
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
                if (previewing) {
                    return;
                }
                // The shutter passes captureCallback to the view; the bitmap comes back through
                // its a(Bitmap) method.
                cameraView.a(captureCallback);

            }
        });

        findViewById(R.id.lly_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    long lastTapTime = 0L;

    private View.OnClickListener beautyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // beautyEnabled tracks which of d() and e() was called last, starting false, and the
            // icon follows it.
            if (beautyEnabled) {
                cameraView.e();
                beautyEnabled = false;
                beautyIcon.setImageResource(R.drawable.om_btn_tp_beauty_off);
            } else {
                cameraView.d();
                beautyIcon.setImageResource(R.drawable.om_btn_tp_beauty_on);
                beautyEnabled = true;
            }

        }
    };

    private a.c captureCallback = new a.c() {
        @Override
        public void a(Bitmap bmp) {
            // A null bitmap only shows a toast; captureReady is left untouched and the activity
            // stays open.
            if (null == bmp) {
                ToastUtils.shortShow(TakeHeadPhotoBeautyActivity.this, "拍照失败");
                return;
            }

            boolean saved = false;
            try {
                captureReady = false;
                // Example path: PNG_PATH + "/" + 12345 + ".jpg"; the folder is created first if
                // missing.
                if (StringUtils.isEmpty(imagePath)) {
                    File fileFolder = new File(FilePathManager.PNG_PATH);
                    if (!fileFolder.exists()) {
                        fileFolder.mkdirs();
                    }
                    imagePath = FilePathManager.PNG_PATH+File.separator+System.currentTimeMillis()+".jpg";
                }
                PictureUtil.saveBitmap(imagePath, bmp);
                // Pauses 100 ms between the first write and reading the same file back.
                Thread.sleep(100);

                // The saved file is read back with 720 * 1280 = 921600 as the third argument,
                // mirrored vertically and written over the same path.
                Bitmap reloaded = PictureUtil.loadBigPictureFromPath(imagePath, -1, 720 * 1280);
                Bitmap flipped = PictureUtil.mirrorFlip(reloaded, PictureUtil.MirrorFilp.vertical);

                PictureUtil.saveBitmap(imagePath, flipped);
                // saved turns true only after the second write, so an exception from any step
                // above leaves it false and the failure toast is shown.
                saved = true;

            } catch (Exception e) {
                LogUtil.e("Exception" + e.getMessage());
            } finally {
                // captureReady is restored even on failure, and the outcome is posted with
                // runOnUiThread because showing a toast and finishing must happen on the UI
                // thread.
                captureReady = true;
                final boolean success = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            ToastUtils.shortShow(TakeHeadPhotoBeautyActivity.this, "拍照失败");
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
    };

    @Override
    protected void onResume() {
        // The listener is registered only while resumed and removed again in onPause, keeping the
        // two calls paired.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop for request 1011 is handled: the cropped copy overwrites
        // imagePath, the copy is deleted after the result is set, and the activity ends with
        // 10111; any other result leaves the screen open.
        if (1011 == requestCode && resultCode == Activity.RESULT_OK) {
            FileUtil.copyFile(new File(cropPath), new File(imagePath));
            Intent backIntent = new Intent();
            backIntent.putExtra("imgPath", imagePath);
            setResult(10111, backIntent);
            FileUtil.deleteFile(new File(cropPath));
            finish();
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
