package com.lorravio.omsdk.modules.albummovie.biz;

import android.content.Context;

import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.modules.albummovie.ActionCallback;
import com.lorravio.omsdk.modules.albummovie.ListCallback;

import java.util.List;

/**
 * Photo picker contract: folder browsing, the current selection, the movie id, and list results
 * through a ListCallback.
 */
public interface PhotoPickView extends ActionCallback {
    void init(Context context, ListCallback callback);

    void clearPhotos();

    void setPhotos(List<Photo> photos);

    void setMovieId(String id);

    void setPhotosWithTitle(List<Photo> photos, String title);

    void showFolder(PhotoFloder f);

    void setPickListener(ListCallback listener);

    boolean containsPhoto(Photo photo);

    void addPhoto(Photo photo);
}
