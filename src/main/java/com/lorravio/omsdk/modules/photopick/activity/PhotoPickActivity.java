/*
 * Lets the user pick photos for a movie project from device albums or a time view, collect them in
 * a horizontal strip at the bottom, add camera shots, and hand the result on. onCreate binds
 * views, then builds the presenter and adapters, then asks the presenter to show all photos. The
 * presenter drives the picker fragments through switchFragment and the AlbumMovieView callbacks,
 * while PickedPhotosAdapter holds the current selection. The "from" and "movie_id" intent extras
 * decide where the selection goes and whether the project folder is created on entry and deleted
 * on exit. filterMode and the album popup's visibility decide what the all-photos radio does on
 * each tap.
 */
package com.lorravio.omsdk.modules.photopick.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.PhotoDayCache;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.activity.TakePhotoBeautyActivity;
import com.lorravio.omsdk.modules.albummovie.ListCallback;
import com.lorravio.omsdk.modules.albummovie.activity.PhotoManageActivity;
import com.lorravio.omsdk.modules.albummovie.adapter.FolderAdapter;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.modules.albummovie.presenter.AlbumMoviePhotoPresenter;
import com.lorravio.omsdk.modules.albummovie.view.AlbumMovieView;
import com.lorravio.omsdk.modules.photopick.adapter.PickedPhotosAdapter;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the AlbumMovieView for AlbumMoviePhotoPresenter, so the presenter's loading, message,
 * fragment and photo-list calls all land here and are applied on the UI.
 */
public class PhotoPickActivity extends FragmentActivity implements AlbumMovieView {

    /**
     * Created in setupLists; every click handler and onCreate's showAllPhotos call need it, so
     * nothing may use it before setupLists runs.
     */
    private PhotoPickView presenter;
    /**
     * Holds the selected photos; getPhotos, addPhoto, removePhoto and confirmSelection all read or
     * rebuild this adapter's list.
     */
    private PickedPhotosAdapter photoAdapter;
    private FolderAdapter albumAdapter;
    /**
     * Created lazily by showLoading and set back to null by hideLoading once dismissed.
     */
    private Dialog loadingDialog;

    /**
     * Hidden while the guide is shown and shown again when it is hidden.
     */
    View mainLayout;
    View guideView;
    RecyclerView bottomRecycler;
    RadioButton allPhotosRadio;
    RadioButton byTimeRadio;
    RelativeLayout titleLayout;
    LinearLayout popLayout;
    RecyclerView albumsRecycler;

    /**
     * Replaced in setupLists by the "movie_id" extra; used to name the project folder and passed
     * on to LorraVioActivity.
     */
    private String movieId = "-1";
    /**
     * 1 shows albums ("all"), where tapping the all-photos radio toggles the album popup. 2 shows the
     * "time" view.
     */
    private int filterMode = 1;

    /**
     * 退出
     */
    private void exitPage() {
        // The project folder is deleted only for CreateActivity callers, the same case in which
        // setupLists calls creatLorraVioFile; the delete runs on a worker thread so finish is not
        // held up by disk work.
        if (getIntent() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equalsIgnoreCase("CreateActivity")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File directory = new File(FilePathManager.MOVIE_PATH + File.separator + movieId);
                    if (directory.exists()) {
                        FileUtil.deleteDir(directory);
                    }
                }
            }).start();
        }
        finish();
    }

    /**
     * Back runs exitPage so the CreateActivity cleanup also happens on the hardware key, then lets
     * the default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 选择照片
     */
    private void confirmSelection() {
        // Fewer than three selected photos only shows a toast; nothing is copied or returned.
        if (photoAdapter.getPhotos().size() < 3) {
            ToastUtils.shortShow(PhotoPickActivity.this, "\u81f3\u5c11\u9009\u62e9\u4e09\u5f20\u7167\u7247");
        } else {
            showLoading("\u6570\u636e\u5904\u7406\u4e2d");
            // This is the adapter's own list as returned, handed to the presenter and then put in
            // the result intent.
            final List<Photo> selected = photoAdapter.getPhotos();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The copy runs off the UI thread, and the routing below waits for it by being
                    // posted to the UI thread only after copyPhotosToProject returns.
                    presenter.copyPhotosToProject(selected,movieId);
                    //通知主线程，关闭加载动画，并进行相应操作
                    PhotoPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String from = getIntent().getStringExtra("from");
                            // PhotoManageActivity gets the photos back with result code 11.
                            // LorraVioActivity gets them with RESULT_OK. Any other caller starts
                            // LorraVioActivity in "album" mode with the movie id.
                            if (from != null && from.equals("PhotoManageActivity")) {
                                Intent intent = new Intent(PhotoPickActivity.this, PhotoManageActivity.class);
                                intent.putExtra("data", (Serializable) selected);
                                setResult(11, intent);
                                finish();
                            } else {
                                if (from.equalsIgnoreCase("LorraVioActivity")) {
                                    Intent intent = new Intent(PhotoPickActivity.this, LorraVioActivity.class);
                                    intent.putExtra("data", (Serializable) selected);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(PhotoPickActivity.this, LorraVioActivity.class);
                                    intent.putExtra("lorraVioType", "album");
                                    intent.putExtra("data", (Serializable) selected);
                                    intent.putExtra("movie_id" ,movieId);
                                    startActivity(intent);
                                    PhotoPickActivity.this.finish();
                                }
                            }
                            // Dismisses the loading dialog opened by showLoading above.
                            hideLoading();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // The limit is checked before opening the camera: with 20 photos already selected the
        // camera does not open; with 19 it does.
        if (photoAdapter.getPhotos().size() >= 20) {
            ToastUtils.shortShow(PhotoPickActivity.this, "\u6700\u591a20\u5f20");
        } else {
            if (!MPermissionsManager.isCameraCanUse()) {
                ToastUtils.shortShow(PhotoPickActivity.this, "\u6444\u50cf\u5934\u6743\u9650\u88ab\u7981\u7528");
            } else {
                Intent intent = new Intent(PhotoPickActivity.this, TakePhotoBeautyActivity.class);
                // Dashes, colons and spaces are stripped from the current date string so it can be
                // used as a file name under PNG_PATH.
                String dataPath = DateTimeUtils.getStringDate().replaceAll("-","").replaceAll(":","").replaceAll(" ","");
                intent.putExtra("imgPath", FilePathManager.PNG_PATH + "/"+dataPath+".jpg");
                // Request code 1001 is the one onActivityResult checks for the returned image
                // path.
                startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示页面
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This layout must be set before bindViews, whose findViewById calls look up its views.
        setContentView(R.layout.om_activity_photo_pick_by_time);
        // bindViews must run first because setupLists uses the recyclers it finds. showAllPhotos must
        // come after setupLists, which creates the presenter.
        bindViews();
        setupLists();
        //通知事件调用
        presenter.showAllPhotos();
    }

    /**
     * 绑定页面控件,并做事件添加
     */
    private void bindViews() {
        allPhotosRadio = (RadioButton) findViewById(R.id.rbtn_loc_video);
        byTimeRadio = (RadioButton) findViewById(R.id.rbtn_cloud_video);
        bottomRecycler = (RecyclerView) findViewById(R.id.rlv_photo_pick_bottom);
        guideView = findViewById(R.id.iv_guide);
        mainLayout = findViewById(R.id.rl_main);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        popLayout = (LinearLayout) findViewById(R.id.ll_pop);
        albumsRecycler = (RecyclerView) findViewById(R.id.rlv_albums);

        /**
         *  绑定本地视频按钮
         */
        allPhotosRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 1 the radio only opens or closes the album popup; in mode 2 the first
                // tap switches back to the "all" picker and does not open the popup.
                if (filterMode==1){
                    if (popLayout.getVisibility()==View.VISIBLE){
                        hidePopup();
                    }else {
                        showPopup();
                    }
                } else {
                    presenter.showPicker("all");
                    allPhotosRadio.setTextColor(Color.parseColor("#3a4444"));
                    byTimeRadio.setTextColor(Color.parseColor("#ffffff"));
                    filterMode = 1;
                    // The black down arrow marks the radio as active with the popup closed,
                    // matching the icon hidePopup sets.
                    Drawable arrowIcon = getResources().getDrawable(R.mipmap.om_pick_down_black);
                    arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
                    allPhotosRadio.setCompoundDrawables(null,null,arrowIcon,null);
                }
            }
        });

        /***
         * 绑定照片流按钮
         */
        byTimeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes an open album popup first so it does not stay over the time view.
                if (popLayout.getVisibility()==View.VISIBLE){
                    hidePopup();
                }
                // The white down arrow marks the all-photos radio as inactive while the time view
                // is shown.
                Drawable arrowIcon = getResources().getDrawable(R.mipmap.om_pick_down_white);
                arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
                allPhotosRadio.setCompoundDrawables(null,null,arrowIcon,null);
                presenter.showPicker("time");
                allPhotosRadio.setTextColor(Color.parseColor("#ffffff"));
                byTimeRadio.setTextColor(Color.parseColor("#3a4444"));
                filterMode = 2;
            }
        });

        /***
         *绑定退出事件，退出修改页面
         */
        findViewById(R.id.lly_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        /***
         * 绑定拍照事件
         */
        findViewById(R.id.iv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        /***
         * 点击查看辅助页面
         */
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuide();
            }
        });

        /***
         * 点击完成进入下一步
         */
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    /**
     * 显示辅助页面
     */
    private void showGuide() {
        // The first tap on guideView comes here and swaps its listener to hideGuide, so from then
        // on taps on it hide the guide and the listener is not set back.
        mainLayout.setVisibility(View.GONE);
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
    }

    /**
     * 隐藏辅助页面
     */
    private void hideGuide() {
        mainLayout.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.GONE);
        // Saves a "guide" entry under the key "photo_pick" once the user has closed the guide.
        SpUtils.writeData(PhotoPickActivity.this, "guide", "photo_pick", "photo_pick");
    }

    /**
     * 已选择照片承载列表控件设定
     */
    private void setupLists() {
        // The same spacing value is used as the top offset of every item in the bottom strip.
        int space = getResources().getDimensionPixelSize(R.dimen.space);
        // The presenter is built before the adapter because it is registered as the adapter's
        // selection listener.
        presenter = new AlbumMoviePhotoPresenter(this);

        //普通adapter,用于已选列表展示
        photoAdapter = new PickedPhotosAdapter(this);
        //选择监听
        photoAdapter.setSelectionListener(presenter);

        // Selected photos scroll sideways in the bottom strip.
        LinearLayoutManager bottomLM = new LinearLayoutManager(this);
        bottomLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        //照片选择历史列表控件属性设定
        bottomRecycler.setLayoutManager(bottomLM);
        bottomRecycler.addItemDecoration(new SpaceItemDecoration(space));
        bottomRecycler.setAdapter(photoAdapter);


        // The album popup lists folders vertically; its adapter is filled only when loadFolders
        // calls back.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumsRecycler.setLayoutManager(layoutManager);
        albumAdapter = new FolderAdapter(this,albumClickListener);

        albumsRecycler.setAdapter(albumAdapter);

        //初始化presenter
        presenter.loadFolders(this, new ListCallback() {
            @Override
            public void onListLoaded(List photoFloders) {
                albumAdapter.setFolders(photoFloders);
            }
        });

        // Photos passed in by the caller replace whatever the adapter holds, so reopening the
        // picker starts from the earlier selection.
        List<Photo> photoList = (List<Photo>) getIntent().getSerializableExtra("data");
        if (photoList != null){
            photoAdapter.clear();
            photoAdapter.addPhotos(photoList);
        }

        movieId = getIntent().getStringExtra("movie_id");
        // For CreateActivity callers the project files for movieId are created on a worker thread,
        // and exitPage deletes them again if the user leaves.
        if (getIntent().getStringExtra("from").equalsIgnoreCase("CreateActivity")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.creatLorraVioFile(movieId);
                }
            }).start();
        }
    }

    /**
     * 切换Fragment
     *
     * @param next    待切换
     * @param current 当前
     */
    @Override
    public void switchFragment(Fragment next, Fragment current) {
        // Removing current before showing or adding next means the container shows only next
        // afterwards.
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        if (null != current) {
            trx.remove(current);
        }
        // An already added fragment is only shown; a new one is added to fly_video and tagged with
        // its simple class name.
        if (next.isAdded()) {
            trx.show(next);
        } else {
            trx.add(R.id.fly_video, next, next.getClass().getSimpleName());
        }
        // commitAllowingStateLoss lets this commit go ahead even after the activity has saved its
        // state, where a plain commit would throw.
        trx.commitAllowingStateLoss();
    }

    /**
     * 通用结果提示
     */
    @Override
    public void showMessage(String result) {
        ToastUtils.shortShow(PhotoPickActivity.this, result);
    }

    /**
     * 打开加载等待Loading
     */
    @Override
    public void showLoading(final String message) {
        // Safe to call from any thread because the dialog work is posted to the UI thread.
        LogUtil.d("showLoadingDialog=======================");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing dialog is reused as it is, so message only takes effect when a new
                // dialog is built.
                if (loadingDialog==null) {
                    loadingDialog = new MDLoadingDialog(PhotoPickActivity.this, message);
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * 关闭加载等待Loading
     */
    @Override
    public void hideLoading() {
        LogUtil.d("dismissLoadingDialog=======================");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reference is cleared only when a showing dialog is dismissed, so the next
                // showLoading builds a fresh one with new text.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                }

            }
        });
    }

    @Override
    public List<Photo> getPhotos() {
        return photoAdapter.getPhotos();
    }

    @Override
    public void addPhoto(Photo photo) {
        // Wraps the single photo in a list because the adapter only takes lists.
        List<Photo> photos = new ArrayList<>();
        photos.add(photo);
        photoAdapter.addPhotos(photos);
    }

    @Override
    public void removePhoto(Photo photo) {
        List<Photo> photos = photoAdapter.getPhotos();
        // The loop keeps the index of the last photo whose path matches, ignoring case, so only
        // one entry is removed even if the path is listed twice.
        int j = -1;
        for (int i = 0; i < photos.size(); i++) {
            Photo listed = photos.get(i);
            if (photo.getPath().equalsIgnoreCase(listed.getPath())) {
                j = i;
            }
        }
        // With no match j stays -1, nothing is removed, and the adapter is still cleared and
        // refilled.
        if (j != -1)
            photos.remove(j);
        photoAdapter.clear();
        photoAdapter.addPhotos(photos);
    }

    /**
     * 拍照页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the camera request started in openCamera are handled.
        if (requestCode == 1001) {
            // The camera screen reports a saved image with result code 10111 and its path in
            // "imgPath"; any other code adds nothing.
            if (resultCode == 10111) {
                if (data != null) {
                    String imgPath = data.getStringExtra("imgPath");
                    if (null != imgPath) {
                        List<Photo> photos = new ArrayList<>();
                        photos.add(new Photo(imgPath));
                        photoAdapter.addPhotos(photos);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Slides the view down from one full height above its place to its place in 300 ms; a 400 px
     * popup starts 400 px higher.
     */
    private TranslateAnimation createSlideInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Moves the view from its place to one full height above it in 300 ms, the reverse of the
     * slide-in.
     */
    private TranslateAnimation createSlideOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * The animation is started before the view is set to GONE so the slide-out is still drawn,
     * then the black down arrow is restored.
     */
    public void hidePopup() {
        popLayout.startAnimation(createSlideOutAnimation());
        popLayout.setVisibility(View.GONE);
        Drawable arrowIcon = getResources().getDrawable(R.mipmap.om_pick_down_black);
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
        allPhotosRadio.setCompoundDrawables(null,null,arrowIcon,null);
    }

    /**
     * Sets the up arrow so the radio shows that tapping it again will close the popup.
     */
    public void showPopup() {
        popLayout.startAnimation(createSlideInAnimation());
        popLayout.setVisibility(View.VISIBLE);
        Drawable arrowIcon = getResources().getDrawable(R.mipmap.om_pick_up_black);
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
        allPhotosRadio.setCompoundDrawables(null,null,arrowIcon,null);
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        // Clearing the Fresco memory cache and reloading PhotoDayCache run on a worker thread so
        // onDestroy is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FrescoLoader.clearMemeryCache();
                System.gc();
                PhotoDayCache.getInstance().loadPhotos();
            }
        }).start();
        super.onDestroy();

    }

    /**
     * Adds the given pixel spacing above each item; in the horizontal bottom strip that becomes a
     * top margin for every thumbnail.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Only top is set; the other sides keep whatever the base call leaves in outRect.
            outRect.top = spacing;
        }
    }

    /**
     * 选择相册后收起弹窗并显示该相册
     */
    private OnItemClickListener albumClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Picking an album closes the popup, shows that folder and puts its name on the all-photos
            // radio.
            PhotoFloder folder = albumAdapter.getFolder(position);
            // This listener is assigned when the activity object is built, so it already exists
            // when setupLists passes it to FolderAdapter.
            hidePopup();
            presenter.showFolder(folder);
            allPhotosRadio.setText(folder.getName());
        }
    };
}
