/*
 * Runs an editing session on a working copy of an image. loadImage reads "img_path" and writes a
 * PNG copy with a random integer prefix next to the original, then displays the copy reloaded from
 * disk. Rotate changes the in-memory bitmap. Filter and crop first write the bitmap to editedPath,
 * then open ImgFilterActivity (request 1024) or CropActivity (request 1011) on that path, and
 * reload editedPath on RESULT_OK. Done writes the bitmap to savedPath, or over the original when
 * no save path was given. onDestroy deletes the working copy, and every button except back does
 * nothing until the copy has loaded.
 */
package com.lorravio.omsdk.modules.imgprocess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;
import java.util.Random;

public class ImgEditActivity extends Activity {

    ImageViewTouch imageView;
    TextView rotateButton;
    TextView filterButton;

    /**
     * Stays null until the background load posts its result; the click guard depends on this.
     */
    private Bitmap bitmap;
    /**
     * Each rotate press turns the current bitmap 90 degrees more, so four presses bring it back to
     * the starting orientation.
     */
    private int rotateDegree = 90;


    /**
     * Replaced by the "img_path" extra in loadImage.
     */
    private String originalPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "abc.jpg";

    /**
     * Path of the working copy handed to the child screens; it is built in loadImage and deleted
     * in onDestroy.
     */
    private String editedPath = "";
    /**
     * When this is empty, saveAndFinish overwrites originalPath.
     */
    private String savedPath = "";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Before the copy loads, and if loading produced no bitmap, only back responds.
            if (bitmap == null && id != R.id.iv_back) {
                return;
            }
            if (id == R.id.btn_rotate) {
                bitmap = PictureUtil.rotateBitmap(bitmap, rotateDegree);
                imageView.setImageBitmap(bitmap);
                // 重置显示区域
                imageView.zoomTo(1.0f, 500);
            } else if (id == R.id.btn_filter) {
                // Saving first lets the child screen see any rotations made here.
                PictureUtil.saveBitmap(editedPath, bitmap);
                Intent filter = new Intent(ImgEditActivity.this, ImgFilterActivity.class);
                filter.putExtra("img_path", editedPath);
                // Request code 1024 is matched in onActivityResult to reload the filtered file.
                startActivityForResult(filter, 1024);
            } else if (id == R.id.btn_crop) {
                PictureUtil.saveBitmap(editedPath, bitmap);
                Intent crop = new Intent(ImgEditActivity.this, CropActivity.class);
                crop.putExtra("img_path", editedPath);
                // Request code 1011 is matched in onActivityResult to reload the cropped file.
                startActivityForResult(crop, 1011);
            } else if (id == R.id.tv_done) {
                saveAndFinish();
            } else if (id == R.id.iv_back) {
                finish();
            }
        }
    };

    private void bindViews() {
        imageView = (ImageViewTouch) findViewById(R.id.iv);
        rotateButton = (TextView) findViewById(R.id.btn_rotate);
        filterButton = (TextView) findViewById(R.id.btn_filter);
    }

    private void bindClicks() {
        findViewById(R.id.btn_rotate).setOnClickListener(clickListener);
        findViewById(R.id.btn_crop).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_filter).setOnClickListener(clickListener);
    }

    /**
     * Writes synchronously on the UI thread before finishing, so the caller gets RESULT_OK only
     * after the file is written.
     */
    private void saveAndFinish() {

        if (StringUtils.isEmpty(savedPath)) {
            savedPath = originalPath;
        }

        PictureUtil.saveBitmap(savedPath, bitmap);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unknown results leave the current bitmap as it is; no edits are lost,
        // because editedPath was written before the child started.
        if (resultCode == RESULT_OK && (requestCode == 1011 || requestCode==1024)) {
            // The child screen worked on editedPath, so reloading it picks up the child's output.
            bitmap = PictureUtil.loadBigPictureFromPath(editedPath);
            imageView.setImageBitmap(bitmap);

            // 重置显示区域
            imageView.zoomTo(1.0f, 500);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_img_edit);
        // Must run before loadImage, whose posted runnable uses imageView.
        bindViews();
        bindClicks();
        loadImage();
    }

    private void loadImage() {
        // Read before the null check on getIntent, so it is null whenever the extra is absent.
        originalPath = getIntent().getStringExtra("img_path");

        // A missing, empty or nonexistent path shows a toast and closes the screen without
        // creating a working copy.
        if (getIntent() == null || StringUtils.isEmpty(originalPath) || !new File(originalPath).exists()) {
            ToastUtils.shortShow(this, "请正确配置照片路径");
            finish();
            return;
        }
        savedPath = getIntent().getStringExtra("img_path_saved");

        // 在原图同目录下生成一个随机命名的编辑副本
        File originalImgFile = new File(originalPath);
        // For example, original /sdcard/DCIM/a.jpg with nextInt returning -123 gives
        // /sdcard/DCIM/-123a.jpg; nextInt can be negative. The copy is written as PNG even though
        // it keeps the original file name.
        editedPath = originalImgFile.getParent() + File.separator + new Random().nextInt() + originalImgFile.getName();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image is decoded, re-encoded to editedPath and decoded again, so the
                // displayed bitmap matches the file the child screens will read.
                Bitmap loaded = PictureUtil.loadBigPictureFromPath(originalPath);
                PictureUtil.saveBitmapToPNG(editedPath, loaded);
                final Bitmap reloaded = PictureUtil.loadBigPictureFromPath(editedPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = reloaded;
                        imageView.setImageBitmap(bitmap);
                        // 重置显示区域
                        imageView.zoomTo(1.0f, 500);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Removes the working copy so it is not left beside the original.
        File file=new File(editedPath);
        if(file.exists()){
            file.delete();
        }
        super.onDestroy();
    }
}
