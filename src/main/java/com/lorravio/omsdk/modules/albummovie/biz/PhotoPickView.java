package com.lorravio.omsdk.modules.albummovie.biz;

import android.content.Context;

import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.modules.albummovie.ActionCallback;
import com.lorravio.omsdk.modules.albummovie.ListCallback;

import java.util.List;

/**
 * Photo picker contract: folder browsing, the current selection, the shown picker, and list results
 * through a ListCallback.
 */
public interface PhotoPickView extends ActionCallback {
    void loadFolders(Context context, ListCallback callback);

    void refreshPickers();

    void toggleAll(List<Photo> photos);

    void showPicker(String mode);

    void copyPhotosToProject(List<Photo> photos, String movieId);

    void showFolder(PhotoFloder f);

    void loadPhotoDays(ListCallback listener);

    boolean containsPhoto(Photo photo);

    void togglePhoto(Photo photo);
}
