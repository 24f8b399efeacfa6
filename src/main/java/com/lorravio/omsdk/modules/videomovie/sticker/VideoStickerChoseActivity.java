/*
 * Lets the user choose one sticker for a video draft and returns it to the caller as the "data"
 * extra with RESULT_OK. A sticker arrives by three routes: a tap in a tabbed page records it
 * through stickerListener, and the landscape material screen (request 4097) and the custom photo
 * picker (request 4098) each return one in onActivityResult. Every route writes the shared
 * selectSticker field, which the done branch of clickListener reads. The two result routes call
 * that branch themselves, so the screen closes without a second tap; setupViews must already have
 * run, since that branch uses viewPager and adapter.
 */
package com.lorravio.omsdk.modules.videomovie.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickNormalActivity;
import com.lorravio.omsdk.modules.sourcematerial.scene.SceneDownLandscapeActivity;
import com.lorravio.omsdk.modules.videomovie.adapter.StickerChoseAdapter;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;

import java.io.File;
import java.util.List;

/**
 * 贴纸选择界面
 */
public class VideoStickerChoseActivity extends FragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPageAdapter adapter;
    /**
     * Null until a sticker is chosen, and while it is null done only shows a toast.
     */
    private VideoStickerDraftModel selectSticker;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097: 横屏素材下载页返回, 4098: 自定义图片选择返回
        if (4097 == requestCode &&
                resultCode == RESULT_OK) {

            // The id looks up a stored prop record, which is turned into a sticker model; the
            // isFromSDcard flag makes the done path copy its file.
            String id = data.getStringExtra("id");
            VideoStickerDraftModel sticker = LocalDataManager.getInstance().getPropDao()
                    .querById(id).toVideoStickerDraftModel();

            sticker.isFromSDcard = true;
            selectSticker = sticker;
            clickListener.onClick(findViewById(R.id.tv_done));

        } else if (4098 == requestCode &&
                resultCode == RESULT_OK) {
            Photo photo = (Photo) data.getSerializableExtra("data");
            // The picked photo is stored as a custom sticker and then converted, with the same
            // flag so that its image is copied and resized on done.
            VideoStickerDraftModel.saveCustomSticker(photo);

            selectSticker = VideoStickerDraftModel.photo2VideoStickerDraftModel(photo);
            selectSticker.isFromSDcard = true;

            clickListener.onClick(findViewById(R.id.tv_done));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_done) {
                if (selectSticker == null) {
                    ToastUtils.shortShow(VideoStickerChoseActivity.this, "请选择贴纸");
                } else {
                    // Done empties the pager and nulls viewPager, so any later done call, whether
                    // from a tap or from onActivityResult, returns here and does nothing.
                    if (viewPager == null) {
                        return;
                    }
                    viewPager.removeAllViews();
                    adapter.clearFragments();
                    viewPager = null;
                    System.gc();

                    if (selectSticker.isFromSDcard) {
                        // The copy gets a fresh UUID name in the draft folder, and sc_type picks
                        // the extension, ignoring case: "GIF" gives <uuid>.gif, and anything else,
                        // such as "jpg", gives <uuid>.png.
                        String filePath = FilePathManager.DRAFT_VIDEO_PATH + File.separator + Uuid.getUuid();
                        if (selectSticker.sc_type.equalsIgnoreCase("gif")) {
                            filePath += ".gif";
                        } else {
                            filePath += ".png";
                        }

                        FileUtil.copyFile(selectSticker.url, filePath);
                        // From here url points at the copy, so the resize below overwrites only
                        // the copy and the returned sticker refers to it.
                        selectSticker.url = filePath;

                        if (!selectSticker.sc_type.equalsIgnoreCase("gif")) {
                            //缩小到合理的大小
                            Bitmap bitmap = PictureUtil.loadBigPictureFromPath(selectSticker.url);
                            // GIFs skip this step and keep their copied bytes; other images are
                            // loaded, passed to scaleBitmapMax with 400 as both limits, and
                            // written back over the copy.
                            int reSize = 400;
                            bitmap = PictureUtil.scaleBitmapMax(bitmap, reSize, reSize);
                            PictureUtil.saveBitmap(selectSticker.url, bitmap);
                        }

                    }

                    Intent intent = new Intent();
                    intent.putExtra("data", selectSticker);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (id == R.id.tv_sc_landscape) {
                Intent landscape = new Intent(VideoStickerChoseActivity.this,
                        SceneDownLandscapeActivity.class)
                        .putExtra("down_type", "SFL003");

                // Starts the landscape material download screen with type SFL003; its result comes
                // back to onActivityResult as request 4097.
                startActivityForResult(landscape, 4097);
            }
        }
    };

    /**
     * Set on each BackgroundStickerFragment page in setupViews. A tap only records the choice, and
     * the user still has to press done.
     */
    StickerChoseAdapter.StickerChoseListener stickerListener = new StickerChoseAdapter.StickerChoseListener() {
        @Override
        public void onStickerClicked(View v, int pos, VideoStickerDraftModel sc) {
            selectSticker = sc;
        }

        @Override
        public void onAddStickerClicked() {

            Intent intent = new Intent(VideoStickerChoseActivity.this, PhotoPickNormalActivity.class);

            // The movie_id from this screen's own launch intent is passed on to the picker with
            // cropping enabled; the picker's result arrives as request 4098.
            String movieId = getIntent().getStringExtra("movie_id");
            intent.putExtra("movie_id", movieId);
            intent.putExtra("crop_able", true);

            startActivityForResult(intent, 4098);
        }
    };


    private void bindClickListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.tv_sc_landscape).setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws if it is
        // called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_chose_sticker);
        setupViews();
    }

    public void setupViews() {
        tabLayout = (TabLayout) findViewById(R.id.tly_type);
        viewPager = (ViewPager) findViewById(R.id.vp_data);

        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout);

        // The pager and the tabs stay in step both ways: this listener moves the tab indicator on
        // swipes, and the tab listener below moves the pager on tab taps.
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        List<ViewpageModel> pages = Constants.getVideoStickerList();
        for (int i = 0; i < pages.size(); i++) {
            ViewpageModel page = pages.get(i);
            // Only BackgroundStickerFragment pages get stickerListener, so a page of any other
            // fragment type cannot report a selection to this screen.
            if (page.fragment instanceof BackgroundStickerFragment) {
                BackgroundStickerFragment sticker = (BackgroundStickerFragment) page.fragment;
                sticker.setListener(stickerListener);
            }
        }

        adapter = new ViewPageAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        tabLayout.setTabsFromPagerAdapter(adapter);

        viewPager.setCurrentItem(0);
        // The first page must be a BackgroundStickerFragment or this cast throws. Only this page loads
        // eagerly.
        BackgroundStickerFragment first = (BackgroundStickerFragment) pages.get(0).fragment;
        first.loadStickers();

        // Clicks are bound last, after viewPager and adapter exist for the done path to use.
        bindClickListeners();
    }


}
