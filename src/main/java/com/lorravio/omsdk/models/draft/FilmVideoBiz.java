/*
 * Owns one movie's YyFilmDraftModel: the constructor loads it from draft.json in the movie folder
 * or creates a new one, callers edit it through getMetadataDraftModel, and storeDraftDataToSdCard
 * writes it as JSON to draft.json under FilePathManager.PRODUCTION_PATH. Changes stay in memory
 * until that store call.
 */
package com.lorravio.omsdk.models.draft;

import android.util.Log;

import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class FilmVideoBiz implements Serializable {
    private String mMovieId;
    private YyFilmDraftModel metadataDraftModel;

    public String getMovieId() {
        return mMovieId;
    }

    public FilmVideoBiz(String movieId) {
        mMovieId = movieId;
        // The constructor does file I/O and JSON parsing on the calling thread.
        metadataDraftModel = loadYyFilmDraftModelFromFile(movieId);
    }

    public YyFilmDraftModel getMetadataDraftModel() {
        return metadataDraftModel;
    }

    /**
     * serialize the draft model and store it to sdcard
     */
    public void storeDraftDataToSdCard() {
        String designJson = GsonUtils.toJson(metadataDraftModel);
        Log.e("test", "storeDraftDataToSdCard===:" + designJson);
        FileUtil.cacheArtifactJson(FilePathManager.PRODUCTION_PATH + "/draft.json", designJson);
    }


    /**
     * Flags every scene as exported in memory only; nothing is persisted until
     * storeDraftDataToSdCard runs.
     */
    public void setAllVideoCombined() {
        List<DidianDraftModel> didianList = getMetadataDraftModel().didianList;
        if (didianList != null) {
            for (DidianDraftModel didianDraftModel : didianList) {
                didianDraftModel.hasExportVideo = true;
            }
        }
    }


    public static YyFilmDraftModel loadYyFilmDraftModelFromFile(String movieID) {
        YyFilmDraftModel yyFilmDraftModel;
        // Example: movie "m1" reads MOVIE_PATH/m1/draft.json.
        String designJsonPath = FilePathManager.MOVIE_PATH + File.separator + movieID + File.separator + "draft.json";
        File file = new File(designJsonPath);
        if (file.exists()) {
            String designJson = FileUtil.readArtifactJson(designJsonPath);
            LogUtil.d("  designJson == " + designJson);
            yyFilmDraftModel = GsonUtils.fromJson(designJson, YyFilmDraftModel.class);
        } else {
            // With no file, a fresh draft built from the id is returned, so this method returns a
            // model only when parsing does not fail.
            yyFilmDraftModel = new YyFilmDraftModel(movieID);
        }
        return yyFilmDraftModel;
    }
}
