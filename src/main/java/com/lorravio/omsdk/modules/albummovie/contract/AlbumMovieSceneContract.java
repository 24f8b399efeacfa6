package com.lorravio.omsdk.modules.albummovie.contract;

import com.lorravio.omsdk.modules.albummovie.biz.AlbumMovieView;

/**
 * The album scene contract is the scene-state view AlbumMovieFragment and AlbumSubtitleActivity
 * hold their presenter as.
 */
public interface AlbumMovieSceneContract extends AlbumMovieView {
}
