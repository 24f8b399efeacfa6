/*
 * Runs a camera preview screen that takes one photo, fixes its orientation and mirroring, saves
 * it, and returns its path to the caller, optionally after a crop step. initViews binds the views
 * and listeners and configures the camera view. The accelerometer listener, registered between
 * onResume and onPause, keeps curDegree and portrait up to date so the capture callback can decide
 * whether to rotate. The capture listener writes the image to imgPath, which is either supplied by
 * the caller or generated. It then either finishes with result code 10111 or starts
 * ImgEditActivity on a temporary copy with request code 1011, and onActivityResult completes that
 * crop branch by copying the edited file over imgPath and finishing with the same code.
 */
package com.lorravio.omsdk.modules.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.modules.imgprocess.ImgEditActivity;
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

public class TakePhotoBeautyActivity extends BaseActivity {

    /**
     * Time of the last accepted cancel or switch click; both listeners read and update it, so each
     * one throttles the other as well as itself.
     */
    private long lastClickTime = 0;

    private SensorManager sensorManager;
    private Sensor sensor;

    CameraRecordGLSurfaceView cameraView;
    TextView confirmText;
    TextView cancelText;
    ImageView flashImage;
    ImageView switchImage;
    ImageView beautyImage;

    ImageView captureImage;

    LinearLayout cancelLayout, confirmLayout, flashLayout, switchLayout, beautyLayout;

    private boolean beautyOn = false;
    /**
     * Starts false, so the first tap on the flash control selects torch mode.
     */
    private boolean flashOn = false;

    /**
     * Taken from the "imgPath" extra, or set to a timestamped .jpg under FilePathManager.PNG_PATH
     * on the first capture when empty; returned to the caller in the "imgPath" extra.
     */
    private String imgPath;
    private boolean cropAble = false;
    /**
     * Set by the capture listener just before ImgEditActivity is started, and read back in
     * onActivityResult.
     */
    private String tempPath = "";//裁剪时的临时路径

    private boolean saveEnabled = true; //图片保存控制

    /**
     * 根据角度判断横竖屏摄像
     */
    private float curDegree = 0f;
    /**
     * Starts true, so the sensor listener first looks only for a turn to landscape; readings
     * between -8 and 8 on the watched axis change nothing, which keeps the state from flickering.
     */
    private boolean portrait = true;//是否是竖屏摄像

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only an x reading beyond ±8 while in portrait counts as a turn to landscape: x = 9.5
            // gives 90 degrees and x = -9.5 gives 270; after that, this branch is skipped until a
            // y reading flips portrait back.
            if ((event.values[0] > 8 || event.values[0] < -8) && portrait) {
                float degree = 0;
                if (event.values[0] > 8) {
                    degree = 90f;
                } else {
                    degree = 270f;
                }
                curDegree = degree;
                LogUtil.d("event===横屏====" + event.values[0] + ";;mCurDegree:" + curDegree);
                portrait = false;
            } else if ((event.values[1] > 8 || event.values[1] < -8) && !portrait) {
                float degree = 0;
                if (event.values[1] > 8) {
                    degree = 0;
                } else {
                    degree = 180;
                }
                curDegree = degree;
                LogUtil.d("event===竖屏===" + event.values[1] + ";;mCurDegree:" + curDegree);
                portrait = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onResume() {
        // Sensor updates are received only while the activity is in the foreground; onPause
        // removes this same listener instance.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        cameraView.h();
        super.onResume();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(sensorListener);
        cameraView.g();
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_take_photo_beauty_portrait;
    }

    @Override
    public void initViews() {
        // bindViews must run before bindListeners, which attaches listeners to the fields it
        // fills, and initCameraView likewise needs cameraView already bound.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        bindViews();
        bindListeners();
        initCameraView();
        if (getIntent() != null) {
            // Both extras are read only later, by the capture listener and onActivityResult;
            // without them imgPath stays null and cropAble stays false.
            imgPath = getIntent().getStringExtra("imgPath");
            //裁剪功能开启
            cropAble = getIntent().getBooleanExtra("crop_able", false);
        }
    }

    private void initCameraView() {
        cameraView.a(false);
        //调整显示方向
        cameraView.setDisplayOrientation(0);
        cameraView.a(720, 1280);
        //设置视频预览的显示方式。
        cameraView.setZOrderOnTop(false);
        // setZOrderOnTop(false) together with setZOrderMediaOverlay(true) places the GL surface
        // above an ordinary media surface but behind the window, so the layout's buttons are drawn
        // over the preview.
        cameraView.setZOrderMediaOverlay(true);
        //设置view创建时的监听事件
        cameraView.setOnCreateCallback(new org.wysaid.view.a.b() {
            @Override
            public void a(boolean v) {
                if (v) {
                    Log.i("", "view create OK");
                } else {
                    Log.e("", "view create failed!");
                }
            }
        });
        //设置触屏聚焦事件
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    //触屏聚焦
                    case MotionEvent.ACTION_DOWN:
                        Log.i("", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                        // The tap is converted to fractions of the view size before it is passed
                        // on: a tap at (540, 960) on a 1080x1920 view gives (0.5, 0.5).
                        final float xPos = event.getX() / cameraView.getWidth();
                        final float yPos = event.getY() / cameraView.getHeight();
                        cameraView.a(xPos, yPos, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    Log.e("", String.format("Focus OK, pos: %g, %g", xPos, yPos));
                                } else {
                                    Log.e("", String.format("Focus failed, pos: %g, %g", xPos, yPos));
                                    //聚焦失败，恢复连续聚焦模式
                                    cameraView.b().a(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Every touch event is consumed, so focusing is triggered only by ACTION_DOWN, and
                // no other handler on the view receives these touches.
                return true;
            }
        });
        cameraView.a(720, 1280, true);

    }

    private View.OnClickListener flashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag and the flash mode change together; the "off" literal is the same string as
            // Camera.Parameters.FLASH_MODE_OFF.
            if (flashOn) {
                flashOn = false;
                cameraView.a("off");
                flashImage.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light));
            } else {
                flashOn = true;
                cameraView.a(Camera.Parameters.FLASH_MODE_TORCH);
                flashImage.setImageDrawable(getResources().getDrawable(R.mipmap.om_photo_take_flash_light_off));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop branch of the capture listener starts an activity with request code 1011,
        // so tempPath holds the copy given to ImgEditActivity; it is copied over imgPath before it
        // is deleted, and a cancelled crop leaves this activity open with both files in place.
        if (1011 == requestCode && resultCode == RESULT_OK) {
            //裁剪成功
            FileUtil.copyFile(new File(tempPath), new File(imgPath));
            Intent result = new Intent();
            result.putExtra("imgPath", imgPath);
            // The caller receives result code 10111 rather than RESULT_OK, the same code the
            // non-crop branch uses.
            TakePhotoBeautyActivity.this.setResult(10111, result);
            FileUtil.deleteFile(new File(tempPath));
            finish();
        }
    }

    private View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            cameraView.a(new org.wysaid.view.a.c() {
                @Override
                public void a(final Bitmap bmp) {
                    // With a null bitmap there is nothing to save, so only a toast is shown and
                    // the activity stays open.
                    if (null != bmp) {

                        boolean saved = false;
                        try {
                            saveEnabled = false;
                            if (StringUtils.isEmpty(imgPath)) {
                                File parentFile = new File(FilePathManager.PNG_PATH);
                                if (!parentFile.exists()) {
                                    parentFile.mkdirs();
                                }
                                // Generated names use the current time in milliseconds, such as
                                // PNG_PATH/<millis>.jpg; once set, imgPath keeps this value for
                                // later captures in the same activity.
                                imgPath = FilePathManager.PNG_PATH + File.separator + System.currentTimeMillis() + ".jpg";
                            }
                            // The bitmap is first written as it is and then read back from disk;
                            // the rotation and flip below work on the reloaded copy, and the
                            // result overwrites the same file.
                            PictureUtil.saveBitmap(imgPath, bmp);
                            Thread.sleep(100);
                            Bitmap orgBmp = PictureUtil.loadBigPictureFromPath(imgPath, -1, 921600);
                            // Only a 90-degree reading rotates the image; 0, 180 and 270 leave it
                            // unrotated.
                            if (curDegree == 90f) {
                                orgBmp = PictureUtil.rotateBitmap(orgBmp, 90);
                            }
                            // Every saved photo is flipped with MirrorFilp.vertical, whatever the
                            // orientation.
                            Bitmap mirrorBitmap = PictureUtil.mirrorFlip(orgBmp, PictureUtil.MirrorFilp.vertical);
                            PictureUtil.saveBitmap(imgPath, mirrorBitmap);
                            saved = true;
                        } catch (Exception e) {
                            LogUtil.e("Exception:"+e.getMessage());
                        }finally {
                            saveEnabled = true;
                            // If any step in the try block throws, saved stays false, and the
                            // return in finally ends the callback after a toast, skipping the
                            // media store insert and the result.
                            if (!saved) {
                                ToastUtils.shortShow(TakePhotoBeautyActivity.this, "拍照失败");
                                return;
                            }
                            // The file is registered in the media store before either branch, so
                            // the uncropped photo is registered even when cropping follows.
                            MediaStoreUtil.insertImg2MediaStore(TakePhotoBeautyActivity.this, new File(imgPath));
                            if (cropAble) {
                                //启用图片裁剪
                                File inputFile = new File(imgPath);
                                // The temp copy sits beside the original, with a random int
                                // prefixed to its name; /dir/170.jpg could become /dir/42170.jpg,
                                // or /dir/-42170.jpg, because nextInt can be negative.
                                tempPath = inputFile.getParent() + File.separator + new Random().nextInt() + inputFile.getName();
                                FileUtil.copyFile(inputFile, new File(tempPath));
                                Intent intent = new Intent(TakePhotoBeautyActivity.this, ImgEditActivity.class);
                                intent.putExtra("img_path", tempPath);
                                // The outcome arrives later in onActivityResult under request code
                                // 1011, and this activity stays open until then.
                                TakePhotoBeautyActivity.this.startActivityForResult(intent, 1011);
                                return;
                            } else {
                                Intent result = new Intent();
                                result.putExtra("imgPath", imgPath);
                                TakePhotoBeautyActivity.this.setResult(10111, result);
                                finish();
                            }
                        }
                    } else {
                        ToastUtils.shortShow(TakePhotoBeautyActivity.this, "拍照失败");
                        return;
                    }
                }
            });
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener beautyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (beautyOn) {
                // beautyOn records which of the two camera view calls was made last, and it
                // selects the matching drawable.
                cameraView.e();
                beautyOn = false;
                beautyImage.setImageResource(R.drawable.om_btn_tp_beauty_off);
            } else {
                cameraView.d();
                beautyImage.setImageResource(R.drawable.om_btn_tp_beauty_on);
                beautyOn = true;
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            // A click within 1000 ms of the last accepted cancel or switch click only shows a
            // toast: with the last accepted click at t = 5000, a click at 5800 is rejected, while
            // one at 6000 is accepted and becomes the new reference.
            if (currentTime - lastClickTime < 1000) {
                Toast.makeText(TakePhotoBeautyActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                finish();
            }
        }
    };

    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                Toast.makeText(TakePhotoBeautyActivity.this, "您点太快了", Toast.LENGTH_SHORT).show();
            } else {
                lastClickTime = currentTime;
                cameraView.c();
                // After the switch, the flash control is shown when cameraView.a() returns true;
                // otherwise it is set to INVISIBLE, which keeps its space in the layout.
                if (cameraView.a()) {
                    findViewById(R.id.ll_photo_take_flash_light).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_photo_take_flash_light).setVisibility(View.INVISIBLE);
                }
            }
        }
    };


    private void bindViews() {
        // The flash layout id bound below is the same one the switch listener looks up again to
        // change its visibility.
        beautyLayout = (LinearLayout) findViewById(R.id.ll_photo_take_beauty);
        cameraView = (CameraRecordGLSurfaceView) findViewById(R.id.surfaceview);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        flashImage = (ImageView) findViewById(R.id.iv_photo_take_flash_light);
        switchImage = (ImageView) findViewById(R.id.iv_photo_take_switch);

        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
        captureImage = (ImageView) findViewById(R.id.btn);
        flashLayout = (LinearLayout) findViewById(R.id.ll_photo_take_flash_light);
        switchLayout = (LinearLayout) findViewById(R.id.ll_photo_take_switch);
        beautyImage = (ImageView) findViewById(R.id.iv_photo_take_beauty);
    }

    private void bindListeners() {
        cancelLayout.setOnClickListener(cancelClickListener);
        confirmLayout.setOnClickListener(confirmClickListener);
        captureImage.setOnClickListener(captureClickListener);
        flashLayout.setOnClickListener(flashClickListener);
        switchLayout.setOnClickListener(switchClickListener);
        beautyLayout.setOnClickListener(beautyClickListener);
        // The exit view finishes at once, without the one-second throttle the cancel listener
        // uses, and sets no result of its own.
        findViewById(R.id.lly_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
