/*
 * Declares the operations the album-movie screens call on their presenter: the film scene, the
 * photo list, voice-over and background music entries, the DesignDiDianModel entry and the theme
 * settings. AlbumSubtitleActivity reaches an AlbumMovieScenePresenter through this type.
 */
package com.lorravio.omsdk.modules.albummovie.biz;

import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.design.DesignDiDianModel;

import java.util.List;

public interface AlbumMovieView {
    void setFilmScene(FilmDesignSceneBiz biz);

    void saveVoiceOver(String type, String elementId, String soundPath, String time, String actionId);

    void saveBgMusic(String url, String duration, String actionId, String assId, String assName);

    DesignDiDianModel getDiDian();

    String loadDidian(DesignDiDianModel model);

    SubtitleInfo getVoiceOverInfo();

    void setPhotos(List<Photo> photos);

    List<Photo> getPhotos();

    /**
     * Takes the same actionId string that saveVoiceOver and saveBgMusic receive and that
     * SubtitleInfo carries.
     */
    void removeAction(String actionId);

    void setTheme(String effectMode, String switchTime);


    /**
     * Plain holder for the voice-over's url, action id and time. Its public fields are not checked for null.
     */
    public static class SubtitleInfo {
        public String url;
        public String actionId;
        public String time;
    }
}
