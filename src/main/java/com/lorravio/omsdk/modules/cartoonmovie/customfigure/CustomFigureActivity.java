/*
 * Builds a custom character from a chosen body asset, an optional head asset and a face photo from
 * the user, then saves it as a role record. initViews sets up two picker lists whose click
 * listeners load the chosen body and head into preview views. The photo comes back from the album
 * or camera screen through onActivityResult, which fills photoPath and headView. saveRole needs
 * photoPath to be set first; it copies files, renders the masked figure and inserts the record
 * inside an RxAndroidUtils task, then returns the new head id to the caller and finishes. A guide
 * animation shows on entry until the user dismisses it once, which stores a flag in SpUtils.
 */
package com.lorravio.omsdk.modules.cartoonmovie.customfigure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.CustomFigureHead;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.BodyListAdapter;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.HeadListAdapter;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickNormalActivity;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.gif.GifFrame;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.FigureHeadView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CustomFigureActivity extends BaseActivity {

    RecyclerView headList;
    RecyclerView bodyList;
    FrameLayout addHeadLayout;

    SimpleDraweeView bodyImage;
    SimpleDraweeView headImage;
    FigureHeadView headView;

    SimpleDraweeView guideImage;
    ImageView guideBackground;

    /**
     * These request codes tell the album picker result apart from the camera result in
     * onActivityResult.
     */
    private final int albumRequestCode = 1;
    private final int cameraRequestCode = 2;

    private int pageIndex = 1;

    private BodyListAdapter bodyAdapter;
    private HeadListAdapter headAdapter;

    /**
     * Holds the path of the face photo last returned by the album or camera screen; saveRole
     * refuses to run while it is empty.
     */
    private String photoPath;

    private String movieId;
    /**
     * Set true in onPause and false in onResume.
     */
    private boolean paused = false;
    private TimerTask timerTask;
    /**
     * Cancelled and cleared in onDestroy, but only if it was created.
     */
    private Timer timer;
    /**
     * Handler that puts a GifFrame bitmap into the guide background for a message whose what is 1;
     * a null frame or any other code is ignored.
     */
    private android.os.Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    GifFrame frame = (GifFrame) msg.obj;
                    if (frame != null) {
                        guideBackground.setImageBitmap(frame.image);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_custom_figure;
    }

    @Override
    public void initViews() {
        findViews();
        // The movie id is passed on to the album picker as its movie_id extra.
        movieId = getIntent().getStringExtra("movie_id");
        bodyAdapter = new BodyListAdapter(this);
        headAdapter = new HeadListAdapter(this);
        LinearLayoutManager headLayoutManager = new LinearLayoutManager(this);
        headLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager bodyLayoutManager = new LinearLayoutManager(this);
        headLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        headList.setLayoutManager(headLayoutManager);
        bodyList.setLayoutManager(bodyLayoutManager);
        int space = getResources().getDimensionPixelSize(R.dimen.dip_7);
        bodyList.addItemDecoration(new TopSpacingDecoration(space));
        headList.addItemDecoration(new TopSpacingDecoration(space));
        bodyList.setAdapter(bodyAdapter);
        headList.setAdapter(headAdapter);
        // Both adapters are filled from Constants, and the listener indexes below point into these
        // lists.
        bodyAdapter.setBodies(Constants.getAllCustomFigureBody());
        headAdapter.setHeads(Constants.getAllCustomFigureHead());
        bodyAdapter.setOnItemClickListener(bodyClickListener);
        headAdapter.setOnItemClickListener(headClickListener);
        // Calling the listeners directly previews body 0 and head 1 at start. Head index 0 is the
        // "no head" entry, so starting at 1 shows a head overlay by default.
        bodyClickListener.onItemClick(0);
        headClickListener.onItemClick(1);
        headView.setOnFigureHeadViewListener(new FigureHeadView.OnFigureHeadViewListener() {
            @Override
            public void onClick() {
                showAddHead();
            }
        });

        // The guide shows on its own only while the flag under "guide" is empty; hideGuide writes
        // the flag, so after the first dismissal the guide opens only from the guide button.
        if (StringUtils.isEmpty(SpUtils.readData(this, "guide", "gdx_custom_figure"))) {
            showGuide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any scheduled task, and nulling both fields drops their references.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    private void findViews() {
        headList = (RecyclerView) findViewById(R.id.rlv_head);
        bodyList = (RecyclerView) findViewById(R.id.rlv_body);
        addHeadLayout = (FrameLayout) findViewById(R.id.fl_add_head);
        bodyImage = (SimpleDraweeView) findViewById(R.id.sdv_body);
        headImage = (SimpleDraweeView) findViewById(R.id.sdv_head);
        headView = (FigureHeadView) findViewById(R.id.fhv_head);
        guideImage = (SimpleDraweeView) findViewById(R.id.sdv_guide);
        guideBackground = (ImageView) findViewById(R.id.iv_bg_guide);
        // Tapping the guide animation hides it and saves the seen flag.
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });

        findViewById(R.id.iv_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuide();
            }
        });
        // Logs an analytics event first, then saves; saveRole itself checks that a photo has been
        // added.
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TalkingDataConstants.onEvent(CustomFigureActivity.this, "动画场景创建自定义人物", "");
                saveRole();
            }
        });
        findViewById(R.id.lly_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen Photo comes back under the "data" extra and is handled in
                // onActivityResult under albumRequestCode.
                Intent intent = new Intent(CustomFigureActivity.this, PhotoPickNormalActivity.class);
                intent.putExtra("movie_id", movieId);
                intent.putExtra("crop_able", true);
                startActivityForResult(intent, albumRequestCode);
            }
        });
        findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomFigureActivity.this, TakeHeadPhotoBeautyActivity.class);
                // This screen reports success with result code 10111, not RESULT_OK.
                startActivityForResult(intent, cameraRequestCode);
            }
        });
        findViewById(R.id.btn_add_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddHead();
            }
        });
    }

    private void showGuide() {
        guideImage.setVisibility(View.VISIBLE);
        // Loads the guide GIF from the app assets, decoded at 50x50 dp.
        FrescoLoader.loadGifImage(this, "asset:///custom_figure/guide_custom_figure.gif", guideImage, new ResizeOptions(DisplayUtil.dip2px(this, 50), DisplayUtil.dip2px(this, 50)));
    }

    private void hideGuide() {
        guideImage.setVisibility(View.GONE);
        // Any non-empty value works as the seen flag, because initViews only checks whether it is
        // empty.
        SpUtils.writeData(this, "guide", "gdx_custom_figure", "gdx_custom_figure");
    }

    @Override
    protected void onPause() {
        super.onPause();

        System.gc();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    private OnItemClickListener bodyClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int index) {
            // Each tap loads the body asset at that index into the body preview.
            FrescoLoader.loadImage(CustomFigureActivity.this, "asset:///" + bodyAdapter.getBody(index).assetsUrl, bodyImage, null);
        }
    };

    private OnItemClickListener headClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int index) {
            // The mask is reset on every head selection, before the code decides whether to show a
            // head.
            headView.setBitmapMask(PictureUtil.getAssetsPicture(CustomFigureActivity.this, "custom_figure/head/none_head_mask.png"));
            // Index 0 means no head. The placeholder is cleared and the view is made INVISIBLE, so
            // it still keeps its space in the layout.
            if (index == 0) {
                headImage.getHierarchy().setPlaceholderImage((Drawable) null);
                headImage.setVisibility(View.INVISIBLE);
            } else {
                headImage.setVisibility(View.VISIBLE);
                CustomFigureHead head = headAdapter.getHead(index);
                FrescoLoader.loadImage(CustomFigureActivity.this, "asset:///" + head.assetsUrl, headImage, null);
            }

        }
    };

    /**
     * Grows the add-head bar to 67 dp, then collapses it after 2 seconds. Clicks on headView and
     * on the add-head button both land here. A second tap within 2 seconds starts another expand
     * and schedules another collapse.
     */
    public void showAddHead() {
        showView(addHeadLayout);
        addHeadLayout.setVisibility(View.VISIBLE);
        // A Handler created with no arguments uses the looper of the calling thread; here that is
        // the UI thread of the click handler, so hideView runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideView(addHeadLayout);
            }
        }, 2000);
    }

    public void saveRole() {
        if (StringUtils.isEmpty(photoPath)) {
            ToastUtils.shortShow(this, "请先添加照片");
            return;
        }
        // Everything in run goes to RxAndroidUtils.asyncRun. onPreRun shows a loading dialog, and
        // both onDone and onError dismiss it.
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                // Each save gets a new id, and all of this role's files go into
                // CUSTOM_ROLE_PATH/<headId>/.
                String headId = Uuid.generateCustomRoleId();
                String headMergePath, roleImgPath;
                String assetPath = FilePathManager.CUSTOM_ROLE_PATH + File.separator + headId + File.separator;
                Bitmap headBitmap = null, bodyBitmap;
                // When the "no head" entry is selected, headBitmap stays null, and
                // saveMaskedFigure receives that null.
                if (headAdapter.getSelectedIndex() != 0) {
                    headBitmap = PictureUtil.getAssetsPicture(CustomFigureActivity.this, headAdapter.getSelectedHead().assetsUrl);
                }
                bodyBitmap = PictureUtil.getAssetsPicture(CustomFigureActivity.this, bodyAdapter.getSelectedBody().assetsUrl);
                headMergePath = assetPath + "headMerge.png";
                roleImgPath = assetPath + "roleImg.png";
                // face is the file name of the head asset, for example "custom_figure/head/a.png"
                // gives "a.png". With no head it stays empty, so headGearFace becomes just the
                // folder path.
                String face = "";
                if (headAdapter.getSelectedIndex() != 0) {
                    face = new File(headAdapter.getSelectedHead().assetsUrl).getName();
                }
                // mkdirs creates the whole folder chain so the copies and image writes below have
                // a target.
                if (!new File(assetPath).exists()) {
                    new File(assetPath).mkdirs();
                }
                File photo = new File(photoPath);
                // The photo is copied into the role folder, and headUrl points at that copy rather
                // than at photoPath.
                FileUtil.copyFile(photo, new File(assetPath + photo.getName()));
                // headView writes the two rendered images to headMergePath and roleImgPath from
                // the head and body bitmaps.
                headView.saveMaskedFigure(headBitmap, bodyBitmap, headMergePath, roleImgPath);
                if (headAdapter.getSelectedIndex() != 0) {
                    // Copies the chosen head asset into the role folder under the name face, the
                    // same path that headGearFace records.
                    FileUtil.copyAsses(CustomFigureActivity.this, headAdapter.getSelectedHead().assetsUrl, assetPath, face);
                }

                RoleScModel model = new RoleScModel();
                // The record id is the body's id, while headId tells this custom role apart.
                // downloadTime and mVersion both take the current time in milliseconds.
                model.setId(bodyAdapter.getSelectedBody().id);
                model.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                model.setmVersion(String.valueOf(System.currentTimeMillis()));
                model.setHeadID(headId);
                model.setHeadUrl(assetPath + photo.getName());
                model.setHeadGearID(Uuid.getUuid());
                model.setHeadGearFace(assetPath + face);
                model.setHeadMerge(headMergePath);
                model.setType("custom");
                model.setRoleImg(roleImgPath);
                LocalDataManager.getInstance().getRoleDao().insert(model);
                // The returned model reaches onDone as result.
                return model;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
                LoadingManager.getInstance().showDialog(CustomFigureActivity.this, "数据处理中");
            }

            @Override
            public void onDone(Object result) {
                LoadingManager.getInstance().dismissDialog();
                Intent intent = new Intent();
                // The caller reads the new head id from the "data" extra.
                intent.putExtra("data", ((RoleScModel) result).getHeadID());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog is dismissed and a toast is shown. The activity stays
                // open, so the user can try again.
                LogUtil.e("onError===========" + e.getMessage());
                LoadingManager.getInstance().dismissDialog();
                ToastUtils.shortShow(CustomFigureActivity.this, "数据处理失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album result carries a Photo under "data". Its project path becomes photoPath, its
        // decoded bitmap goes into headView, and the add-head button is hidden because a photo now
        // exists.
        if (albumRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
            Photo photo = (Photo) data.getSerializableExtra("data");
            photoPath = photo.getPathInProject();
            Bitmap bitmap = PictureUtil.loadBigPictureFromPath(photo.getPathInProject());
            headView.setResourseBitmap(bitmap);
            findViewById(R.id.btn_add_head).setVisibility(View.GONE);
        } else if (cameraRequestCode == requestCode && resultCode == 10111) {
            photoPath = data.getStringExtra("imgPath");
            Bitmap bitmap = PictureUtil.loadBigPictureFromPath(photoPath);
            headView.setResourseBitmap(bitmap);
            findViewById(R.id.btn_add_head).setVisibility(View.GONE);
        }
    }

    private void showView(final View v) {
        v.setVisibility(View.VISIBLE);
        // Starts at height 0 so the bar grows into view.
        ValueAnimator va = animateHeight(v, 0, DisplayUtil.dip2px(this, 67));
        va.start();
    }

    private void hideView(final View v) {
        // Collapses from the current measured height. The view is set to GONE only after the
        // animation ends, so it shrinks visibly first.
        ValueAnimator va = animateHeight(v, v.getHeight(), 0);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });
        va.start();
    }

    /**
     * Returns an animator that has not been started. It writes each animated int into the view's
     * layout params height, and setLayoutParams makes the layout run again each frame.
     */
    private ValueAnimator animateHeight(final View v, int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Adds the same spacing above every item in both picker lists and leaves the other sides as
     * they are.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public TopSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView outer) {
            super.getItemOffsets(outRect, itemPosition, outer);
            outRect.top = spacing;
        }
    }

}
