package com.lorravio.omsdk.modules.albummovie.view;

import android.support.v4.app.Fragment;

import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.albummovie.StringCallback;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;

import java.util.List;

/**
 * Contract for the photo-based movie screen. It switches fragments, changes the photo list and
 * shows or hides loading, and getPhotos returns the current list.
 */
public interface AlbumMovieView extends StringCallback<PhotoPickView> {
  void switchFragment(Fragment originFragment, Fragment nextFragment);
  void addPhoto(Photo photo);
  void removePhoto(Photo photo);
  void hideLoading();
  void showLoading(String message);
  List<Photo> getPhotos();
}
