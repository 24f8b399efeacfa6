/*
 * Presenter for the photo picker. It loads folders and day-grouped photos on new threads and
 * switches the AlbumMovieView between a lazily created all-photos fragment and a lazily created
 * by-day fragment, each with this presenter as its data source. Selection is kept in the view's
 * photo list: togglePhoto and containsPhoto read it and add or remove photos by path.
 * copyPhotosToProject copies the chosen images into the project PNG folder, compresses the copies
 * and records the new path on each photo.
 */
package com.lorravio.omsdk.modules.photopick;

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
import java.util.List;

public class PhotoPickPresenter implements PhotoPickView {

    private AllPhotoFragment allLoader;
    private TimePhotoFragment dayLoader;
    private AlbumMovieView view;
    private PhotoFloder currentFolder;

    public PhotoPickPresenter(AlbumMovieView view) {
        this.view = view;
    }

    @Override
    public void loadFolders(final Context context, final ListCallback callback) {

        // The whole body, including showLoading, hideLoading and the callback, runs on this new
        // thread rather than the main thread; the first folder returned becomes the current one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                view.showLoading("加载中");
                List<PhotoFloder> floders = PictureUtil.getPhotoFloders(context);
                currentFolder = floders.get(0);
                callback.onListLoaded(floders);
                view.hideLoading();
            }
        }).start();

    }

    @Override
    public void showFolder(PhotoFloder folder) {
        // allLoader must already exist, and only showAllPhotos or showPicker("all") creates it.
        currentFolder = folder;
        allLoader.filterByFolder(folder);
    }

    @Override
    public void loadPhotoDays(final ListCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                view.showLoading("加载中");
                List<PhotosInDays> listPackages = null;
                // Polls the cache every 100 ms with no timeout until getPhotoDays returns
                // non-null. If the result is empty, loadPhotos is started and the same poll
                // repeats, so the listener gets an empty list only when the reload also yields
                // none.
                while (listPackages == null) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    listPackages = PhotoDayCache.getInstance().getPhotoDays();
                }
                if (listPackages.size() == 0) {
                    PhotoDayCache.getInstance().loadPhotos();
                    listPackages = null;
                    while (listPackages == null) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        listPackages = PhotoDayCache.getInstance().getPhotoDays();
                    }
                }
                listener.onListLoaded(listPackages);
                view.hideLoading();
            }
        }).start();
    }

    @Override
    public void copyPhotosToProject(List<Photo> photos, String movieId) {
        long mts = System.currentTimeMillis();
        File dir = new File(FilePathManager.PNG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (Photo photo : photos) {
            // Photos with an empty path are skipped and keep their existing project path.
            if (!StringUtils.isEmpty(photo.getPath())) {
                File fromFile = new File(photo.getPath());
                // Each target is named from Uuid.getUuid() plus ".jpg". The copy is skipped only
                // if that name already exists, while pathInProject is set either way.
                File toFile = new File(dir + File.separator + Uuid.getUuid() + ".jpg");
                if (!toFile.exists()) {
                    FileUtil.copyFile(fromFile, toFile);
                    // Only the copy's path is passed for compression; the source file is left as
                    // it was.
                    PictureUtil.compressImage(toFile.getPath());
                }
                photo.setPathInProject(toFile.getAbsolutePath());
            }
        }
        LogUtil.d("==拷贝照片花费时间："+(System.currentTimeMillis()-mts)+"ms");
    }

    @Override
    public void showAllPhotos() {
        if (allLoader == null) {
            allLoader = new AllPhotoFragment();
            allLoader.setCropAble(true);
            allLoader.setPhotoDataSource(this);
        }
        view.switchFragment(allLoader, dayLoader);
    }

    @Override
    public void showPicker(String mode) {
        // Mode matching ignores case: "ALL" picks the all-photos fragment, and any other value,
        // null included, picks the by-day one. The shown fragment is passed first to
        // switchFragment and the other, which may still be null, second.
        if ("all".equalsIgnoreCase(mode)) {
            if (allLoader == null) {
                allLoader = new AllPhotoFragment();
                allLoader.setCropAble(true);
                allLoader.setPhotoDataSource(this);
            }
            allLoader.refreshAdapter();
            view.switchFragment(allLoader, dayLoader);
        } else {
            if (dayLoader == null) {
                dayLoader = new TimePhotoFragment();
                dayLoader.setCropAble(true);
                dayLoader.setPhotoDataSource(this);
            }
            dayLoader.refreshAdapter();
            view.switchFragment(dayLoader, allLoader);
        }
        System.gc();
    }

    @Override
    public void togglePhoto(Photo photo) {
        // Membership is decided by the view's current list, compared by path, so a Photo object
        // with a matching path toggles off even if its own checked flag was false.
        if (containsPhoto(photo)) {
            photo.setChecked(false);
            view.removePhoto(photo);
        } else {
            photo.setChecked(true);
            view.addPhoto(photo);
        }
    }

    @Override
    public void toggleAll(List<Photo> photos) {

    }

    @Override
    public boolean containsPhoto(Photo photo) {
        for (Photo item : view.getPhotos()) {
            // Paths are compared ignoring case; list entries with a null path never match, and
            // neither does a photo whose own path is null.
            if (item.getPath() != null && item.getPath().equalsIgnoreCase(photo.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refreshPickers() {
        // Only fragments that have already been created are refreshed.
        if (allLoader != null) {
            allLoader.refreshAdapter();
        }
        if (dayLoader != null) {
            dayLoader.refreshAdapter();
        }
    }
}
