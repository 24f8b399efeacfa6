package com.lorravio.omsdk.modules.albummovie.view;

/**
 * Callbacks for the scene's loaded photos and sounds.
 */
public interface AlbumMovieListener {
  void onSoundsLoaded(String bgMusicUrl, String voiceOverUrl);

  void onPhotosLoaded(String photosJson, String effectMode, String switchTime);
}
