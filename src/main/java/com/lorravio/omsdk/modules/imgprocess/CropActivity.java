/*
 * Lets the user choose a crop ratio over an image and writes the cropped result to disk. onCreate
 * inflates the layout, wires six buttons to one shared listener, then readIntent reads "img_path"
 * and the optional "img_path_saved". It decodes the image on a background thread and hands it to
 * cropView on the UI thread, with 16:9 preselected. Pressing done crops and saves on a background
 * thread, then finishes with RESULT_OK. The highlighted ratio background is cleared on every
 * click, so only the most recently chosen ratio stays highlighted.
 */
package com.lorravio.omsdk.modules.imgprocess;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.isseiaoki.simplecropview.CropImageView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;

/**
 * 图片裁剪
 */
public class CropActivity extends Activity {
    /**
     * Found in onCreate before readIntent runs, because readIntent sets its crop mode right away.
     */
    CropImageView cropView;
    /**
     * Replaced by the "img_path" extra in readIntent; when that extra is missing or the file does
     * not exist, the activity finishes instead.
     */
    private String imgPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "abc.jpg";
    /**
     * When this is empty, saveCrop writes the crop over imgPath, replacing the source file.
     */
    private String savedPath = "";
    /**
     * Written on the loader thread and read only inside the runnable that thread posts to the UI
     * thread.
     */
    private Bitmap bitmap;
    /**
     * One listener for all six buttons, dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // 每次都先解除之前所有选中状态
            findViewById(R.id.iv_1_1).setBackgroundResource(R.mipmap.om_btn_img_crop_1_nor);
            findViewById(R.id.iv_16_9).setBackgroundResource(R.mipmap.om_btn_img_crop_169_nor);
            findViewById(R.id.iv_4_3).setBackgroundResource(R.mipmap.om_btn_img_crop_43_nor);
            findViewById(R.id.iv_free).setBackgroundResource(R.mipmap.om_btn_img_crop_free_nor);

            // The resets above run before this dispatch, so clicking done or back also clears the
            // highlight.
            int id = view.getId();
            if (id == R.id.tv_done) {
                saveCrop();
            } else if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.iv_1_1) {
                findViewById(R.id.iv_1_1).setBackgroundResource(R.mipmap.om_btn_img_crop_1_p);
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
            } else if (id == R.id.iv_16_9) {
                findViewById(R.id.iv_16_9).setBackgroundResource(R.mipmap.om_btn_img_crop_169_p);
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
            } else if (id == R.id.iv_4_3) {
                findViewById(R.id.iv_4_3).setBackgroundResource(R.mipmap.om_btn_img_crop_43_p);
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
            } else if (id == R.id.iv_free) {
                findViewById(R.id.iv_free).setBackgroundResource(R.mipmap.om_btn_img_crop_free_p);
                cropView.setCropMode(CropImageView.CropMode.FREE);
            }
        }
    };

    /**
     * Must run after setContentView, since every id is looked up in the inflated layout.
     */
    private void bindClicks() {
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.iv_1_1).setOnClickListener(clickListener);
        findViewById(R.id.iv_16_9).setOnClickListener(clickListener);
        findViewById(R.id.iv_4_3).setOnClickListener(clickListener);
        findViewById(R.id.iv_free).setOnClickListener(clickListener);
    }

    /**
     * The crop bitmap is taken and saved off the UI thread, and the result is set only after
     * saveBitmap returns, so a caller reading the file on RESULT_OK sees the finished write.
     */
    private void saveCrop() {

        if (StringUtils.isEmpty(savedPath)) {
            savedPath = imgPath;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                PictureUtil.saveBitmap(savedPath, cropView.getCroppedBitmap());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ImgEditActivity waits for this on request 1011 and then reloads the file
                        // it passed in.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must precede every findViewById call below, which look up views in this layout.
        setContentView(R.layout.om_activity_crop);

        cropView = (CropImageView) findViewById(R.id.civ_crop);
        bindClicks();

        readIntent();
    }

    private void readIntent() {

        // Read before the null check on getIntent, so imgPath is null whenever the extra is
        // absent.
        imgPath = getIntent().getStringExtra("img_path");

        // A missing, empty or nonexistent path shows a toast and closes the screen without loading
        // anything.
        if (getIntent() == null || StringUtils.isEmpty(imgPath) || !new File(imgPath).exists()) {
            ToastUtils.shortShow(this, "请正确配置照片路径");
            finish();
            return;
        }

        // Null when the extra is absent; saveCrop then falls back to imgPath if
        // StringUtils.isEmpty reports it empty.
        savedPath = getIntent().getStringExtra("img_path_saved");

        // Decoding a large picture happens off the UI thread; only setImageBitmap is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap = PictureUtil.loadBigPictureFromPath(imgPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cropView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();

        // 默认裁剪比例 16:9
        cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
        // Keeps the highlighted button in step with the default crop mode set on the line above.
        findViewById(R.id.iv_16_9).setBackgroundResource(R.mipmap.om_btn_img_crop_169_p);
    }
}
