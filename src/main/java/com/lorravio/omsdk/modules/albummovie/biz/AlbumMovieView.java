package com.lorravio.omsdk.modules.albummovie.biz;

import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.design.DesignDiDianModel;

import java.util.List;

/**
 * Album movie state: scene, texts, place, subtitles and photos. AlbumSubtitleActivity assigns an
 * AlbumMovieScenePresenter to this type.
 */
public interface AlbumMovieView {
    void setFilmScene(FilmDesignSceneBiz biz);

    void setTexts(String title, String subtitle, String footer, String date, String diDian);

    void setSubtitle(String title, String subtitle, String footer, String date, String diDian);

    DesignDiDianModel getDiDian();

    String toDiDianText(DesignDiDianModel model);

    SubtitleInfo getSubtitleInfo();

    void setPhotos(List<Photo> photos);

    List<Photo> getPhotos();

    void showMessage(String message);

    void showTip(String title, String content);


    /**
     * Plain holder for three subtitle strings. Its public fields are not checked for null.
     */
    public static class SubtitleInfo {
        public String title;
        public String subtitle;
        public String footer;
    }
}
