/*
 * Lets the user pick a single local photo and returns it to the caller as an activity result.
 * onCreate reads movie_id and crop_able from the launching intent, creates a PhotoPickPresenter
 * with this activity as its view, fills a slide-down folder popup and asks the presenter to show
 * all photos. The presenter then works back through the view methods implemented here:
 * switchFragment, the selection methods, the loading dialog and messages. Two radios switch the
 * listing between "all" and "time", and tapping a folder narrows the "all" listing. On done, the
 * selection is either edited in ImgEditActivity first or processed directly. Processing copies it
 * into the project off the main thread and finishes with RESULT_OK.
 */
package com.lorravio.omsdk.modules.photopick.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.PhotoDayCache;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.modules.albummovie.ListCallback;
import com.lorravio.omsdk.modules.albummovie.adapter.FolderAdapter;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.modules.albummovie.view.AlbumMovieView;
import com.lorravio.omsdk.modules.imgprocess.ImgEditActivity;
import com.lorravio.omsdk.modules.photopick.PhotoPickPresenter;
import com.lorravio.omsdk.modules.photopick.fragment.TimePhotoFragment;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 本地照片选择器
 */


public class PhotoPickNormalActivity extends FragmentActivity
        implements AlbumMovieView {

    LinearLayout popLayout;
    RecyclerView albumsRecycler;
    RadioButton allPhotosRadio;
    RadioButton byTimeRadio;
    private FolderAdapter albumAdapter;
    /**
     * The single current selection. addPhoto unchecks the previous photo before replacing it, so
     * this activity tracks at most one photo.
     */
    private Photo selectedPhoto;
    private PhotoPickView photoPresenter;
    private Dialog loadingDialog;
    /**
     * Set from the crop_able extra. When true, done sends the selection through the image editor
     * before processing.
     */
    private boolean cropAble = false;
    /**
     * Path of the DCIM copy made by editPhoto. onActivityResult copies from it and deletes it, so
     * it must keep pointing at that copy while the editor is open.
     */
    private String copiedPath = "";
    /**
     * Replaced in initData by the movie_id extra. It is passed to the presenter's copy step and
     * echoed back in the result intent.
     */
    private String movieId = "-1";
    /**
     * 1 while the all-photos radio is active and the presenter is set to "all", 2 after the by-time
     * radio switches it to "time". The all-photos radio only toggles the folder popup while this is
     * 1.
     */
    private int filterMode = 1;

    /**
     * Must run after setContentView, because each lookup searches the inflated layout.
     */
    private void initViews() {
        allPhotosRadio = (RadioButton) findViewById(R.id.rbtn_loc_video);
        byTimeRadio = (RadioButton) findViewById(R.id.rbtn_cloud_video);
        popLayout = (LinearLayout) findViewById(R.id.ll_pop);
        albumsRecycler = (RecyclerView) findViewById(R.id.rlv_albums);
    }

    /**
     * All six views share clickListener, which dispatches on the clicked view's id.
     */
    private void bindClickListeners() {
        findViewById(R.id.rbtn_loc_video).setOnClickListener(clickListener);
        findViewById(R.id.rbtn_cloud_video).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.iv_take_photo).setOnClickListener(clickListener);
        findViewById(R.id.tv_guide).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
    }

    private void exitActivity() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // The cleanup runs on a new thread so onDestroy returns without waiting for it. It clears
        // Fresco's memory cache and then reloads the PhotoDayCache photos.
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
     * 编辑图片
     */
    private void editPhoto(Photo photo) {
        // The editor is given only the path of a copy in DCIM, not the selected file. The copy's
        // name is a random int followed by the original name: for example 12345 and a.jpg give
        // <external storage>/DCIM/12345a.jpg.
        File file = new File(photo.getPath());
        copiedPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                + File.separator
                + "DCIM"
                + File.separator
                + new Random().nextInt()
                + file.getName();
        FileUtil.copyFile(file, new File(copiedPath));
        Intent imgEditIntent = new Intent(this, ImgEditActivity.class);
        imgEditIntent.putExtra("img_path", copiedPath);
        // Request code 1021 is the one onActivityResult checks for.
        startActivityForResult(imgEditIntent, 1021);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit is processed. On any other result the DCIM copy is deleted.
        // selectedPhoto is still the photo whose edit was started.
        if (1021 == requestCode && resultCode == Activity.RESULT_OK) {
            File temp = new File(selectedPhoto.getPath());
            // The edited result is stored under PNG_PATH with the original photo's file name, not
            // the random DCIM name.
            File cropedFile = new File(FilePathManager.PNG_PATH
                    + File.separator + temp.getName());
            FileUtil.copyFile(new File(copiedPath), cropedFile);
            // The photo processed and returned is the new PNG_PATH file, not the original
            // selection.
            processPhoto(new Photo(cropedFile.getPath()));
            // The DCIM copy is deleted only after it has been copied to PNG_PATH, because that
            // copy reads from it.
            FileUtil.deleteFile(new File(copiedPath));
        } else if (1021 == requestCode) {
            FileUtil.deleteFile(new File(copiedPath));
        }
    }

    /**
     * There are three outcomes. With no selection a toast is shown and the activity stays open.
     * With cropping enabled the photo goes to the editor. Otherwise it is processed and returned
     * at once.
     */
    private void confirmSelection() {
        if (null == selectedPhoto) {
            showMessage("请选择照片");
        } else if (cropAble) {
            editPhoto(selectedPhoto);
        } else {
            processPhoto(selectedPhoto);
        }
    }


    /**
     * The presenter call runs off the main thread behind the loading dialog. The result intent is
     * then set on the UI thread. hideLoading dismisses the dialog before finish.
     */
    private void processPhoto(final Photo photo) {
        showLoading("数据处理中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Photo> photos = new ArrayList<Photo>();
                photos.add(photo);
                // The result intent is built only after this presenter call returns on the worker
                // thread.
                photoPresenter.copyPhotosToProject(photos, movieId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("lorraVioType", "album");
                        // The photo returned is the one passed in. When cropping, that is the
                        // edited PNG_PATH copy.
                        intent.putExtra("data", photo);
                        intent.putExtra("movie_id", movieId);
                        setResult(Activity.RESULT_OK, intent);
                        hideLoading();
                        finish();
                    }
                });
            }
        }).start();
    }



    /**
     * The order matters. initViews needs the content view, initData needs the views and creates
     * the presenter, and showAllPhotos needs that presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_photo_pick_by_time);
        initViews();
        bindClickListeners();
        initData();
        photoPresenter.showAllPhotos();
    }

    private void showGuide() {
    }

    private void initData() {
        // Hides the rl view and makes the guide text invisible while keeping its space.
        findViewById(R.id.rl).setVisibility(View.GONE);
        findViewById(R.id.tv_guide).setVisibility(View.INVISIBLE);
        photoPresenter = new PhotoPickPresenter(this);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(PhotoPickNormalActivity.this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // movie_id and crop_able come from the launching intent, so the caller decides the project
        // and whether an edit step runs.
        movieId = getIntent().getStringExtra("movie_id");
        cropAble = getIntent().getBooleanExtra("crop_able", false);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(PhotoPickNormalActivity.this);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumsRecycler.setLayoutManager(verticalLayoutManager);
        // The folder list in the popup is backed by this adapter, and a folder tap goes to
        // folderItemClickListener.
        albumAdapter = new FolderAdapter(this, folderItemClickListener);
        albumsRecycler.setAdapter(albumAdapter);
        // The presenter hands the loaded folder list to the callback, which passes it directly to
        // the popup's adapter.
        photoPresenter.loadFolders(this, new ListCallback() {
            @Override
            public void onListLoaded(List list) {
                albumAdapter.setFolders(list);
            }
        });
    }













    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rbtn_cloud_video) {
                // Switching to the time view closes an open folder popup and resets the arrow on
                // the all-photos radio.
                if (popLayout.getVisibility() == View.VISIBLE) {
                    hidePopup();
                }
                Drawable drawableFirst = getResources().getDrawable(R.mipmap.om_pick_down_white);
                drawableFirst.setBounds(0, 0, drawableFirst.getMinimumWidth(), drawableFirst.getMinimumHeight());
                allPhotosRadio.setCompoundDrawables(null, null, drawableFirst, null);
                photoPresenter.showPicker("time");
                // The active radio gets dark text (#3a4444) and the inactive one white text. The
                // all-photos branch reverses this.
                allPhotosRadio.setTextColor(Color.parseColor("#ffffff"));
                byTimeRadio.setTextColor(Color.parseColor("#3a4444"));
                filterMode = 2;
            } else if (id == R.id.rbtn_loc_video) {
                // A second tap on the already active all-photos radio toggles the folder popup.
                // Otherwise it only switches back to "all" mode.
                if (filterMode == 1) {
                    if (popLayout.getVisibility() == View.VISIBLE) {
                        hidePopup();
                    } else {
                        showPopup();
                    }
                } else {
                    // Returning to "all" leaves the popup closed and resets the arrow to the down
                    // icon. It takes a later tap to open the folders.
                    photoPresenter.showPicker("all");
                    allPhotosRadio.setTextColor(Color.parseColor("#3a4444"));
                    byTimeRadio.setTextColor(Color.parseColor("#ffffff"));
                    filterMode = 1;
                    Drawable drawable = getResources().getDrawable(R.mipmap.om_pick_down_black);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    allPhotosRadio.setCompoundDrawables(null, null, drawable, null);
                }
            } else if (id == R.id.lly_exit) {
                exitActivity();
            } else if (id == R.id.tv_guide) {
                showGuide();
            } else if (id == R.id.tv_done) {
                confirmSelection();
            }
        }
    };

    /**
     * 切换Fragment
     */
    @Override
    public void switchFragment(Fragment fragment, Fragment lastFragment) {

        // The previous fragment is removed rather than hidden. The new one is shown if it is
        // already added; otherwise it is added to fly_video, tagged with its simple class name.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (null != lastFragment) {
            ft.remove(lastFragment);
        }

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fly_video, fragment, fragment.getClass().getSimpleName());
        }
        // Allows the commit even after the activity's state is saved, at the cost of that change
        // possibly not being restored.
        ft.commitAllowingStateLoss();
        // Day headers are turned off for the time listing. A live adapter is refreshed now;
        // otherwise the flag is used when the fragment builds its view.
        if (fragment instanceof TimePhotoFragment){
            ((TimePhotoFragment)fragment).setShowHeader(false);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.shortShow(this, msg);
    }

    @Override
    public void showLoading(final String message) {
        // The work is posted to the UI thread, so processPhoto's worker thread and the presenter
        // can call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once with the first message. Later messages are not shown
                // until hideLoading clears it.
                if (loadingDialog == null)
                    loadingDialog = new MDLoadingDialog(PhotoPickNormalActivity.this, message);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        // A dialog that exists but is not showing is left in place and reused by the next
        // showLoading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the dialog to null lets the next showLoading build a new one with its own
                // message.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public List<Photo> getPhotos() {
        // A new list with zero or one photo, depending on whether something is selected.
        List<Photo> list = new ArrayList<>();
        if (null != selectedPhoto)
            list.add(selectedPhoto);
        return list;
    }

    @Override
    public void addPhoto(Photo photo) {
        // Only the previous photo's checked flag is cleared. The new photo's flag is left as the
        // caller set it.
        if (null != selectedPhoto)
            selectedPhoto.setChecked(false);
        selectedPhoto = photo;
    }

    @Override
    public void removePhoto(Photo photo) {
        // Clears the selection whichever photo is passed in.
        selectedPhoto = null;
    }

    private TranslateAnimation createSlideDownAnimation() {
        // The popup slides from one full height above its place (-1.0 of its own height) down to
        // its place, over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        return animation;
    }

    private TranslateAnimation createSlideUpAnimation() {
        // The reverse of the slide-down: from its place up by one full height, over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(300);
        return animation;
    }

    public void hidePopup() {
        // The animation is started before the view is set to GONE, and the arrow on the all-photos
        // radio is reset to point down.
        popLayout.startAnimation(createSlideUpAnimation());
        popLayout.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.mipmap.om_pick_down_black);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        allPhotosRadio.setCompoundDrawables(null, null, drawable, null);
    }

    public void showPopup() {
        popLayout.startAnimation(createSlideDownAnimation());
        popLayout.setVisibility(View.VISIBLE);
        // The arrow switches to the up icon while the folder list is open.
        Drawable drawable = getResources().getDrawable(R.mipmap.om_pick_up_black);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        allPhotosRadio.setCompoundDrawables(null, null, drawable, null);
    }


    private OnItemClickListener folderItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(int itemPosition) {
            // Hides the popup, shows the folder's photos, and labels the all-photos radio with the
            // folder name.
            PhotoFloder folder = albumAdapter.getFolder(itemPosition);
            hidePopup();
            photoPresenter.showFolder(folder);
            allPhotosRadio.setText(folder.getName());
        }
    };
}
