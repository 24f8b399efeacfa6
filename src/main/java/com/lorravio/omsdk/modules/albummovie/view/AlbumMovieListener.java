package com.lorravio.omsdk.modules.albummovie.view;

/**
 * Callbacks for picking a scene type and name.
 */
public interface AlbumMovieListener {
  void onSceneSelected(String type, String name);

  /**
   * Like onSceneSelected, but also passes the id of the chosen scene.
   */
  void onSceneSelectedWithId(String sceneType, String sceneName, String sceneId);
}
