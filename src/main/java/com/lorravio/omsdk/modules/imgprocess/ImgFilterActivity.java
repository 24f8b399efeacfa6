/*
 * Previews filters and an optional beauty effect on an image drawn by a GL surface view, then
 * writes the rendered result over the input file. onCreate binds views and handlers, then
 * setupFilters decodes "img_path", fills the filter list, and pushes the bitmap and currentFilter
 * into the view once its surface exists. Filter and beauty changes are posted to filterView and
 * run after view work already queued. Done asks the view for the rendered bitmap and saves it as
 * PNG on a background task behind a loading dialog. It finishes with RESULT_OK only after that
 * save completes.
 */
package com.lorravio.omsdk.modules.imgprocess;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoFilterDraftModel;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.jallefen.filter.EYyFilter;
import com.jallefen.image.YyImageGLSurfaceView;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * 图片滤镜Activity,主要功能：美颜、滤镜
 */
public class ImgFilterActivity extends Activity {


    ImageView backButton;
    YyImageGLSurfaceView filterView;
    TextView doneButton;
    RecyclerView filterList;
    ImageView beautyButton;
    TextView beautyLabel;

    /**
     * Starts as eNull; surfaceCreated applies it, so a surface created after a selection shows the
     * chosen filter.
     */
    private EYyFilter currentFilter = EYyFilter.eNull;
    private FilterAdapter filterAdapter;
    /**
     * Toggled by beautyButton; drives both the effect and the button's icon and label colour.
     */
    private boolean beautyOn = false;
    /**
     * Both source and destination: the rendered result overwrites this file.
     */
    private String imgPath;
    /**
     * Kept so setBeauty can push the original image into the view again before adding or removing
     * beauty.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_img_filter);

        backButton = (ImageView) findViewById(R.id.iv_back);
        filterView = (YyImageGLSurfaceView) findViewById(R.id.iv_filter);
        doneButton = (TextView) findViewById(R.id.tv_done);
        filterList = (RecyclerView) findViewById(R.id.rlv_img_filter);
        beautyButton = (ImageView) findViewById(R.id.btn_beauty);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        beautyLabel = (TextView) findViewById(R.id.tv_beauty);
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, applies the matching effect, then updates the button so the icon
                // and label follow the new state.
                if (beautyOn) {
                    beautyOn = false;
                    setBeauty(beautyOn);
                } else {
                    beautyOn = true;
                    setBeauty(beautyOn);
                }
                updateBeautyButton();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each exit path below (null result, done, error) dismisses this dialog.
                LoadingManager.getInstance().showDialog(ImgFilterActivity.this, "处理中");

                filterView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    @Override
                    public void get(final Bitmap resultBitmap) {
                        // When no bitmap comes back, the dialog closes and the screen stays open
                        // with no result set.
                        if (resultBitmap == null) {
                            LoadingManager.getInstance().dismissDialog();
                            LogUtil.e("getResultBitmap null");
                            return;
                        }

                        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
                            @Override
                            public Object run() {
                                // Runs off the UI thread; resultBitmap is recycled right after the
                                // write and cannot be used afterwards.
                                PictureUtil.savePNGBitmap(imgPath, resultBitmap);
                                resultBitmap.recycle();
                                return null;
                            }
                        }, new RxAndroidUtils.AsyncTaskCallBack() {
                            @Override
                            public void onPreRun() {
                            }

                            @Override
                            public void onDone(Object result) {
                                LoadingManager.getInstance().dismissDialog();
                                // When launched from ImgEditActivity, this makes it reload the
                                // file it passed in.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // On error the screen stays open and no result is set, so the
                                // caller keeps its current image.
                                LoadingManager.getInstance().dismissDialog();
                            }
                        });
                    }
                });
            }
        });

        // Needs filterView and filterList, which are bound above.
        setupFilters();
    }

    private void updateBeautyButton() {
        if (beautyOn) {
            beautyButton.setImageResource(R.drawable.om_btn_beauty_on);
            beautyLabel.setTextColor(Color.parseColor("#55be50"));
        } else {
            beautyButton.setImageResource(R.drawable.om_btn_beauty_off);
            beautyLabel.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void setupFilters() {

        imgPath = getIntent().getStringExtra("img_path");
        // Decoded on the UI thread before the GL surface exists; the bitmap is handed to the view
        // in surfaceCreated.
        bitmap = PictureUtil.loadBigPictureFromPath(imgPath);

        filterAdapter = new FilterAdapter(this);
        // This pixel value becomes both the top and bottom gap of every row.
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.hot_space);
        LinearLayoutManager ly = new LinearLayoutManager(this);
        ly.setOrientation(LinearLayoutManager.VERTICAL);
        filterList.setLayoutManager(ly);
        filterList.addItemDecoration(new SpaceItemDecoration(verticalSpace));
        filterList.setAdapter(filterAdapter);
        filterAdapter.setFilters(VideoFilterDraftModel.getAllFilters());
        filterAdapter.setOnFilterSelectedListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(EYyFilter filter) {
                applyFilter(filter);
            }
        });

        // 设置渲染新图片
        filterView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                filterView.setImageBitmap(bitmap);
                filterView.setFilterWithConfig(currentFilter.getConfig());
            }
        });

        // 按原图比例适配显示
        filterView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
    }

    /**
     * Pushes the stored bitmap into the view first, then posts the beauty change so it runs after
     * the view work already queued.
     */
    private void setBeauty(boolean on) {
        Log.e("beauty", "beauty=====" + on);
        filterView.setImageBitmap(bitmap);
        if (on) {
            filterView.post(new Runnable() {
                @Override
                public void run() {
                    filterView.setFilterBeauty();
                }
            });
        } else {
            filterView.post(new Runnable() {
                @Override
                public void run() {
                    filterView.removeFilterBeauty();
                }
            });
        }
    }

    private void applyFilter(final EYyFilter filter) {
        filterView.post(new Runnable() {
            @Override
            public void run() {
                // Set inside the posted runnable, so currentFilter changes only when the filter is
                // actually applied.
                currentFilter = filter;
                filterView.setFilterWithConfig(currentFilter.getConfig());
            }
        });
    }

    /**
     * Every row gets spacing above and below, so neighbouring rows are 2×spacing apart; with
     * spacing 8 px, rows sit 16 px apart with 8 px at each end of the list.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            if (itemPosition == 0) {
                // first
                outRect.top = spacing;
            } else {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;

        }
    }
}
