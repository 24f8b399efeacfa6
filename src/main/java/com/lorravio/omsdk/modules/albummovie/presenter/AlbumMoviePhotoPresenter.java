/*
 * Manages photo picking for an album movie: it copies chosen photos into the project folder,
 * switches between an all-photos fragment and a by-day fragment, and keeps the selection in the
 * view. Both fragments are created on first use, and each gets this presenter as its data source,
 * so they read and change the selection through togglePhoto, toggleAll and containsPhoto. Folders
 * and day groups are loaded on new threads, which also run the callbacks and the loading calls on
 * the view. currentFolder is shared state: loadFolders's thread sets it, and showAllPhotos and
 * showFolder use it.
 */
package com.lorravio.omsdk.modules.albummovie.presenter;

import android.content.Context;

import com.lorravio.omsdk.base.PhotoDayCache;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.models.PhotosInDays;
import com.lorravio.omsdk.modules.albummovie.ListCallback;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.modules.albummovie.view.AlbumMovieView;
import com.lorravio.omsdk.modules.photopick.fragment.AllPhotoFragment;
import com.lorravio.omsdk.modules.photopick.fragment.TimePhotoFragment;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.Uuid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片选择Presenter
 */
public class AlbumMoviePhotoPresenter implements PhotoPickView {


    private AlbumMovieView view;
    private AllPhotoFragment allPicker;
    private TimePhotoFragment dayPicker;
    /**
     * Holds the first folder from loadFolders, or the folder last passed to showFolder.
     */
    private PhotoFloder currentFolder;

    public AlbumMoviePhotoPresenter(AlbumMovieView view) {
        this.view = view;
    }

    /**
     * 照片拷贝至项目目录（压缩照片）
     */
    @Override
    public void copyPhotosToProject(List<Photo> list, String movieId) {
        long startTime = System.currentTimeMillis();

        File file = new File(FilePathManager.PNG_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        for (Photo photo : list) {
            if (!StringUtils.isEmpty(photo.getPath())) {
                File photoFile = new File(photo.getPath());
                // Each copy gets a name from Uuid.getUuid plus ".jpg", whatever the source format,
                // so the exists check below is normally true and the copy and compression run.
                File pngFile = new File(file + File.separator + Uuid.getUuid() + ".jpg");

                if (!pngFile.exists()) {
                    // 拷贝原图
                    FileUtil.copyFile(photoFile, pngFile);
                    // 压缩图片
                    PictureUtil.compressImage(pngFile.getPath());
                }
                // Set whether or not the copy was made here; photos with an empty path are skipped
                // and keep their old project path.
                photo.setPathInProject(pngFile.getAbsolutePath());
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtil.d("==拷贝照片花费时间：" + (endTime - startTime) + "ms");
    }


    @Override
    public void showAllPhotos() {
        // The all-photos fragment is created on first use. currentFolder is still null until
        // loadFolders's thread has set it.
        if (allPicker == null) {
            allPicker = new AllPhotoFragment();
            allPicker.setPhotoDataSource(this);
        }
        // Same argument order as showPicker: the fragment to switch to first, the other one
        // second, which may still be null.
        view.switchFragment(allPicker, dayPicker);
        showFolder(currentFolder);
    }

    @Override
    public void showPicker(String mode) {
        // Any mode other than "all", ignoring case and including null, opens the by-day picker.
        if ("all".equalsIgnoreCase(mode)) {
            if (allPicker == null) {
                allPicker = new AllPhotoFragment();
                allPicker.setPhotoDataSource(this);
            }
            allPicker.refreshAdapter();
            view.switchFragment(allPicker, dayPicker);
        } else {
            if (dayPicker == null) {
                dayPicker = new TimePhotoFragment();
                dayPicker.setPhotoDataSource(this);
            }
            dayPicker.refreshAdapter();
            view.switchFragment(dayPicker, allPicker);
        }
    }

    /**
     * 读取选中文件夹的所有图片
     */
    @Override
    public void showFolder(PhotoFloder folder) {
        // allPicker must already exist, via showAllPhotos or showPicker("all"), or this throws.
        currentFolder = folder;
        allPicker.filterByFolder(folder);
    }

    /**
     * 加载文件夹
     */
    @Override
    public void loadFolders(final Context context, final ListCallback listener) {
        // Everything in run(), including the listener and the view's loading calls, executes on
        // this new thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                view.showLoading("加载中");
                List<PhotoFloder> result = PictureUtil.getPhotoFloders(context);

                // The first folder becomes the default selection that showAllPhotos later filters
                // by.
                currentFolder = result.get(0);

                listener.onListLoaded(result);

                view.hideLoading();
            }
        }).start();
    }

    /**
     * 加载图片
     */
    @Override
    public void loadPhotoDays(final ListCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                view.showLoading("加载中");

                List<PhotosInDays> photosInDays = null;
                // Polls the cache every 100 ms until it returns a non-null list; interruptions are
                // ignored and polling continues.
                while (photosInDays == null) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                    photosInDays = PhotoDayCache.getInstance().getPhotoDays();
                }
                // An empty but non-null result starts a load in the cache and polls again the same
                // way, so at most one reload is started.
                if (photosInDays.size() == 0) {
                    PhotoDayCache.getInstance().loadPhotos();
                    photosInDays = null;
                    while (photosInDays == null) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {

                        }
                        photosInDays = PhotoDayCache.getInstance().getPhotoDays();
                    }
                }

                listener.onListLoaded(photosInDays);
                view.hideLoading();
            }
        }).start();
    }

    /**
     * 当前页选中照片
     */
    @Override
    public void togglePhoto(Photo photo) {
        if (containsPhoto(photo)) {
            photo.setChecked(false);
            view.removePhoto(photo);
        } else {
            // Selection is capped at 20: with 20 already chosen, adding a 21st only shows the
            // message and leaves the photo unchecked.
            if (view.getPhotos().size() >= 20) {
                view.showMessage("最多20张");
                return;
            }
            photo.setChecked(true);
            view.addPhoto(photo);
        }
    }

    /**
     * 全选
     */
    @Override
    public void toggleAll(List<Photo> list) {

        List<Photo> toAdd = new ArrayList<>();

        for (Photo photo : list) {
            if (!containsPhoto(photo)) {
                toAdd.add(photo);
            }
        }
        // Adding is all-or-nothing: with 18 selected and a list of 4 of which 1 is already chosen,
        // toAdd holds 3, 18 + 3 = 21 > 20, so nothing is added. Only when every photo in the list
        // is already selected does the call deselect the whole list.
        if (toAdd.size() != 0) {
            if (view.getPhotos().size() + toAdd.size() > 20) {
                view.showMessage("最多20张");
                return;
            }
            for (Photo photo : toAdd) {
                photo.setChecked(true);
                view.addPhoto(photo);
            }
        } else {
            for (Photo photo : list) {
                photo.setChecked(false);
                view.removePhoto(photo);
            }
        }
    }

    /**
     * 判断照片是否已选中
     */
    @Override
    public boolean containsPhoto(Photo photo) {

        boolean contains = false;
        List<Photo> photos = view.getPhotos();
        for (Photo p : photos) {
            // Photos match by path ignoring case, so a selected entry with a null path never
            // matches.
            if (p.getPath() != null && p.getPath().equalsIgnoreCase(photo.getPath())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public void refreshPickers() {
        // Only fragments that have already been created are refreshed.
        if (allPicker != null) {
            allPicker.refreshAdapter();
        }
        if (dayPicker != null) {
            dayPicker.refreshAdapter();
        }
    }
}
