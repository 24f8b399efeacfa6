/*
 * Presents the local movie list and takes each movie through export, combining, a permission
 * check, and then upload or share. Database and bitmap work runs off the main thread, through
 * RxAndroidUtils.asyncRun or a plain Thread, and every result goes to a single MovieShareView.
 * Upload and share first make sure each scene's video exists, exporting or combining when it does
 * not, and then check upload permission. The upload path stores the chosen movie in currentMovie
 * and loads the radio stations. uploadToRadioStation, publishMovie and publishMovieDraft later
 * read those fields, so they need an earlier call that set them.
 */
package com.lorravio.app.mymovie.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorravio.app.R;
import com.lorravio.app.mymovie.contract.MovieListPresenter;
import com.lorravio.app.mymovie.view.MovieShareView;
import com.lorravio.omsdk.OnVideoExportListener;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RadioStationDao;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.utils.FastBlur;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * No public method returns a result. Each flow carries on in callbacks from the SDK, the
 * permission check or a background task, and ends in calls on view.
 */
public class MovieListPresenterImpl implements MovieListPresenter {
    /**
     * Set once in the constructor; receives every dialog, error, list and navigation call.
     */
    private MovieShareView view;
    /**
     * Null until the first loadRadioStations run, then replaced by the query result of each run;
     * uploadToRadioStation indexes into it.
     */
    private List<RadioStationModel> radioStations = null;
    /**
     * Movie the current upload or share flow acts on. It is set by shareMovie, by combineAndUpload
     * and, once permission is granted, by loadStationsIfAllowed. It is read by
     * uploadToRadioStation, publishMovie and publishMovieDraft, which expect it to be set.
     */
    private MovieModel currentMovie;

    public MovieListPresenterImpl(MovieShareView view) {
        this.view = view;
    }

    /**
     * The DAO query runs off the main thread and writes the field, and onDone reads it. A null or
     * empty result shows the no-station dialog instead of a picker. Errors are dropped, so the view
     * shows neither.
     */
    private void loadRadioStations() {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                RadioStationDao radioStationDao = LocalDataManager.getInstance().getRadioStationDao();
                radioStations = radioStationDao.queryAllCanUpload();
                return null;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {

            }

            @Override
            public void onDone(Object o) {
                if (radioStations != null && radioStations.size() > 0) {
                    view.showRadioStations(radioStations);
                } else {
                    view.showNoUploadStationDialog();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void loadMovies(final int index) {
        // Each call starts its own thread. That thread shows the loading dialog, queries every
        // movie and calls the view, and it hands index to showMovies unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                view.showLoadingDialog("数据加载中");
                List<MovieModel> data = LocalDataManager.getInstance().getMovieDao().queryAll();
                // An empty list shows the no-movies layout. dismissLoadingDialog runs in both
                // branches.
                if (data == null || data.size() == 0) {
                    view.showNoMovies();
                } else {
                    // Clears the cached icon of every movie before the list is shown, so an icon
                    // rewritten under the same path is decoded again rather than served from
                    // cache.
                    evictIconCache(data);
                    view.showMovies(data, index);
                }
                view.dismissLoadingDialog();
            }
        }).start();
    }

    private void evictIconCache(List<MovieModel> data) {
        for (MovieModel model : data) {
            FrescoLoader.removeCacheByUri("file://" + FilePathManager.getMoviIconPath(model.getMovieId()));
        }
    }

    @Override
    public void deleteMovie(MovieModel model, int index) {
        // The SDK deletes the movie, then the list is reloaded from the database.
        LorraVioSDK.newInstance().movi.delMovieByID(model.getMovieId());
        //刷新数据
        index = index - 1;
        // Moves the focus back one item: deleting item 4 reloads with index 3, and deleting item 0
        // gives -1, which is clamped to 0.
        loadMovies(index < 0 ? 0 : index);
    }

    /**
     * Checks upload permission, then remembers the movie and loads stations.
     */
    private void loadStationsIfAllowed(final MovieModel model) {
        // If permission is refused nothing happens, and currentMovie keeps its previous value.
        view.checkUploadPermission(new NetworkUtils.canUpLoadListener() {
            @Override
            public void onCanUpLoad(boolean canUpLoad) {
                if (canUpLoad) {
                    currentMovie = model;
                    loadRadioStations();
                }
            }
        });
    }

    /**
     * 先判断影片是否已经导出或合成
     */
    @Override
    public void uploadMovie(final MovieModel model) {
        // A null movie only shows a toast and stops.
        if (model == null) {
            ToastUtils.shortShow(LorraVioSDK.ctx, "文件已损坏");
            return;
        }

        FilePathManager.setMoviePath(model.getMovieId());
        // Type mp4 in any case is a video movie that the SDK exports as a whole. Every other type,
        // including null, goes through the per-scene drafts below.
        if (model.getType() != null && model.getType().equalsIgnoreCase("mp4")) {
            if (LorraVioSDK.newInstance().movi.isVideoMovieExported(model.getMovieId())) {
                loadStationsIfAllowed(model);
            } else {
                // A failed export ends the flow with no message; a successful one continues as if
                // the movie had already been exported.
                LorraVioSDK.newInstance().movi.exportVideoMovie(view.getActivity(), model.getMovieId(), new OnVideoExportListener() {
                    @Override
                    public void onDone(boolean success) {
                        if (success) {
                            loadStationsIfAllowed(model);
                        }
                    }
                });
            }
        } else {
            FilmDesignSceneBiz biz = FilmDesignSceneBiz.getFilmDesignSceneBiz(model.getMovieId());

            if (biz.getMetadataModel() != null) {
                boolean needExport = false;

                // Export is needed if any scene has not exported its video or its exported file is
                // missing. With three scenes where the second one's file is gone, the loop stops
                // at the second and startExport runs. An empty scene list needs no export and goes
                // straight to combineAndUpload.
                List<DidianDraftModel> didianDraftModels = biz.getMetadataDraftModel().didianList;
                for (DidianDraftModel didian : didianDraftModels) {
                    if (didian.hasExportVideo) {
                        File file = new File(didian.generateVideoUrl);
                        if (!file.exists()) {
                            needExport = true;
                            break;
                        }
                    } else {
                        needExport = true;
                        break;
                    }
                }

                if (needExport) {
                    // Passes false here, where shareMovie passes true for the same call.
                    view.startExport(biz, model,false);
                } else {
                    combineAndUpload(model);
                }
            } else {
                // Missing metadata is treated as corrupted data and stops the flow.
                view.showError("抱歉，数据已被损坏");
            }
        }
    }

    @Override
    public void editMovie(String movieId) {
        // The view finishes only when the SDK reports the edit started.
        if (LorraVioSDK.newInstance().movi.editMovie(movieId)) {
            view.finishForEdit(movieId);
        }
    }

    @Override
    public void renameMovie(MovieModel model, String newName, int index) {
        // A successful rename reloads with the same index. A failure leaves the list as it is and
        // shows an error.
        if (LorraVioSDK.newInstance().movi.changeMovieName(model.getMovieId(), newName)) {
            loadMovies(index);
        } else {
            view.showError("重命名失败");
        }
    }

    @Override
    public void playMovie(MovieModel model) {
        LorraVioSDK.newInstance().movi.playMovie(model.getMovieId());
    }

    @Override
    public void refreshMovieItem(int index) {
        // Only asks the view to focus the item; no data is reloaded.
        view.focusItem(index);
    }

    @Override
    public void blurBackground(final Context context, final String iconUrl, final View newBg) {
        // Picks the source bitmap in the background. It uses the default station background when
        // iconUrl is empty or names no existing file, and the icon file otherwise. Either bitmap
        // is then blurred against newBg.
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                LogUtil.d("blurBg:" + iconUrl);
                if (StringUtils.isEmpty(iconUrl)) {
                    Bitmap temp = PictureUtil.compressBitmap(context, R.mipmap.bg_my_radio_station);
                    return FastBlur.blur(temp, newBg, 25, 1);
                }
                File icon = new File(iconUrl);
                if (icon.exists()) {
                    Bitmap temp = PictureUtil.loadBigPictureFromPath(iconUrl, -1, 65536);
                    return FastBlur.blur(temp, newBg, 25, 1);
                } else {
                    Bitmap temp = PictureUtil.compressBitmap(context, R.mipmap.bg_my_radio_station);
                    return FastBlur.blur(temp, newBg, 25, 1);
                }
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {

            }

            @Override
            public void onDone(Object o) {
                // Any result that is not a Bitmap is ignored, and the background stays as it was.
                if (!(o instanceof Bitmap) || o == null) {
                    return;
                }
                // newBg must be an ImageView, because it is cast here when the result arrives.
                ImageView img = (ImageView) newBg;
                Bitmap result = (Bitmap) o;
                // CENTER_CROP fills the view with the blurred image, cropping it rather than
                // leaving bars.
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LogUtil.d("width:" + result.getWidth() + ";height:" + result.getHeight());
                img.setImageBitmap(result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void uploadToRadioStation(int index) {
        // Expects radioStations to have been filled by loadRadioStations, with index a position in
        // that list.
        RadioStationModel model = radioStations.get(index);
        // Params are looked up by station id here; the type 3 branch replaces them with those
        // stored under a fixed key.
        Map<String, String> params = view.getParams(model.getId());
        // Resets the base URL for this station id. A false result stops with an error before any
        // type check.
        boolean validRadioStation = BaseUrlManager.resetRadioStationBaseUrl(model.getId());
        if (!validRadioStation) {
            view.showError("数据错误，请联系管理员");
            return;
        }
        // Type "3" skips the can_upload check. Empty params call openYoyaLogin with true (the upload
        // flag). Otherwise mp4 movies start a video upload with a freshly generated id.
        if (model.getType().equalsIgnoreCase("3")) {
            params = view.getParams("yoya_radio_station");
            if (params == null || params.size() <= 0) {
                view.openYoyaLogin(currentMovie.getMovieId(), true);
            } else {
                if ("mp4".equalsIgnoreCase(currentMovie.getType())) {
                    FilmVideoBiz biz = new FilmVideoBiz(currentMovie.getMovieId());
                    // Only the first scene's video path is uploaded, together with the movie's
                    // icon path. The id from Uuid.generateMovieId is a new one, distinct from the
                    // movie id.
                    view.startYoyaVideoUpload(biz.getMetadataDraftModel().didianList.get(0).generateVideoUrl, FilePathManager.getMoviIconPath(currentMovie.getMovieId()), currentMovie.getMovieId(), Uuid.generateMovieId(),true);
                } else {
                    // Non-mp4 movies upload as a zip with a newly generated id, again with the
                    // flag true.
                    view.startYoyaZipUpload(currentMovie.getMovieId(), Uuid.generateMovieId(), true);
                }
            }
            return;
        }
        // The checks run in order: can_upload must be "1", then type "2" is refused, then params
        // choose between the station login (none) and the column list.
        if (!"1".equalsIgnoreCase(model.getCan_upload())) {
            view.showError("该电台不能投稿");
        } else if ("2".equalsIgnoreCase(model.getType())) {
            //PC端赛事平台
            view.showError("赛事平台请到PC端投稿");
        } else {
            if (params == null || params.size() <= 0) {
                view.openStationLogin(model.getId(), model.getName(), model.getLocalUrl());
            } else {
                view.openColumnList(model.getId(), model.getName(), model.getLocalUrl());
            }
        }
    }

    @Override
    public void shareMovie(final MovieModel model) {
        if (model == null) {
            ToastUtils.shortShow(LorraVioSDK.ctx, "文件已损坏");
            return;
        }
        // Unlike uploadMovie, this remembers the movie before any check, even if permission is
        // refused later.
        currentMovie = model;
        FilePathManager.setMoviePath(model.getMovieId());
        if (model.getType() != null && model.getType().equalsIgnoreCase("mp4")) {
            if (LorraVioSDK.newInstance().movi.isVideoMovieExported(model.getMovieId())) {
                view.checkUploadPermission(new NetworkUtils.canUpLoadListener() {
                    @Override
                    public void onCanUpLoad(boolean canUpLoad) {
                        if (canUpLoad) {
                            // Non-empty params under this key take the share path. Otherwise
                            // openYoyaLogin is called with false, the share flag.
                            Map<String, String> params = view.getParams("yoya_radio_station");
                            if (params != null && params.size() > 0) {
                                // Re-queried so the stored shareUrl is used rather than the one in
                                // the passed model. An empty shareUrl starts the video upload with
                                // the movie id as both id and title.
                                MovieModel data = LocalDataManager.getInstance().getMovieDao().query(model.getMovieId());
                                if (StringUtils.isEmpty(data.getShareUrl())) {
                                    FilmVideoBiz biz = new FilmVideoBiz(model.getMovieId());
                                    view.startYoyaVideoUpload(biz.getMetadataDraftModel().didianList.get(0).generateVideoUrl, FilePathManager.getMoviIconPath(model.getMovieId()), data.getMovieId(), data.getMovieId(),false);
                                } else {
                                    view.shareIfPublished(data);
                                }
                                TalkingDataConstants.onEvent(view.getActivity(), "我的影片分享到优芽", "");
                            } else {
                                TalkingDataConstants.onEvent(view.getActivity(), "我的影片分享到优芽登录优芽账号", "");
                                view.openYoyaLogin(model.getMovieId(), false);
                            }
                        }
                    }
                });
            } else {
                // An unexported video movie is exported first, and exportAndShare then repeats the
                // steps of the exported case.
                exportAndShare(model);
            }
        } else {
            // Same scene check as uploadMovie, but an export passes true and a complete set of
            // scenes continues to combineAndShare.
            FilmDesignSceneBiz biz = FilmDesignSceneBiz.getFilmDesignSceneBiz(model.getMovieId());

            if (biz.getMetadataModel() != null) {
                boolean needExport = false;

                List<DidianDraftModel> didianDraftModels = biz.getMetadataDraftModel().didianList;
                for (DidianDraftModel didian : didianDraftModels) {
                    if (didian.hasExportVideo) {
                        File file = new File(didian.generateVideoUrl);
                        if (!file.exists()) {
                            needExport = true;
                            break;
                        }
                    } else {
                        needExport = true;
                        break;
                    }
                }

                if (needExport) {
                    view.startExport(biz, model,true);
                } else {
                    combineAndShare(model);
                }
            } else {
                view.showError("抱歉，数据已被损坏");
            }
        }
    }

    /**
     * After a successful export, runs the same permission and params steps as the exported branch
     * of shareMovie, without its analytics events. A failed export ends here with no message.
     */
    private void exportAndShare(final MovieModel model) {
        LorraVioSDK.newInstance().movi.exportVideoMovie(view.getActivity(), model.getMovieId(), new OnVideoExportListener() {
            @Override
            public void onDone(boolean success) {
                if (success) {
                    view.checkUploadPermission(new NetworkUtils.canUpLoadListener() {
                        @Override
                        public void onCanUpLoad(boolean canUpLoad) {
                            if (canUpLoad) {
                                Map<String, String> params = view.getParams("yoya_radio_station");
                                if (params != null && params.size() > 0) {
                                    MovieModel data = LocalDataManager.getInstance().getMovieDao().query(model.getMovieId());
                                    if (StringUtils.isEmpty(data.getShareUrl())) {
                                        FilmVideoBiz biz = new FilmVideoBiz(model.getMovieId());
                                        view.startYoyaVideoUpload(biz.getMetadataDraftModel().didianList.get(0).generateVideoUrl, FilePathManager.getMoviIconPath(model.getMovieId()), data.getMovieId(), data.getMovieId(),false);
                                    } else {
                                        view.shareIfPublished(data);
                                    }
                                } else {
                                    view.openYoyaLogin(model.getMovieId(), false);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void combineAndShare(final MovieModel model) {
        FilmDesignSceneBiz biz = FilmDesignSceneBiz.getFilmDesignSceneBiz(model.getMovieId());

        if (biz.getMetadataModel() == null) {
            view.showError("抱歉，数据已被损坏");
            return;
        }

        // Before the permission check, switches the scene video paths to the combined path, marks
        // every video as combined and saves the data through storeDataToSdCard. All three steps
        // run even if permission is refused later.
        biz.changeDXMLVideoPath2CombinePath();
        biz.setAllVideoCombined();
        biz.storeDataToSdCard();

        view.checkUploadPermission(new NetworkUtils.canUpLoadListener() {
            @Override
            public void onCanUpLoad(boolean canUpLoad) {
                if (canUpLoad) {
                    // Params under this key choose between sharing and the Yoya login, as in
                    // shareMovie.
                    Map<String, String> params = view.getParams("yoya_radio_station");
                    LogUtil.w("===" + model.getShareUrl());
                    if (params != null && params.size() > 0) {
                        // Re-read from the database, so that shareUrl and uploadCount come from
                        // the stored record rather than from the passed model.
                        MovieModel data = LocalDataManager.getInstance().getMovieDao().query(model.getMovieId());
                        if (StringUtils.isEmpty(data.getShareUrl())){
                            // A count of 0 means no earlier upload attempt, so the zip upload starts
                            // with the movie id as both id and code.
                            if(data.getUploadCount()>0){
                                //上次上传失败
                                view.showUploadProcessingDialog();
                            }else {
                                view.startYoyaZipUpload(data.getMovieId(), data.getMovieId(),false);
                            }
                        } else {
                            LogUtil.d("==========" + data.getUploadCount());
                            // The publish status is checked only when the zip exists and uploadCount is
                            // non-zero. For example, a count of 2 with the zip deleted asks to relink and
                            // re-upload instead.
                            if (!new File(FilePathManager.MOVIE_ZIP_PATH + File.separator + data.getMovieId() + ".zip").exists() || data.getUploadCount() == 0) {
                                view.askRelinkAndReupload(data);
                            } else {
                                view.shareIfPublished(data);
                            }
                        }
                    } else {
                        view.openYoyaLogin(model.getMovieId(), false);
                    }
                }
            }
        });
    }

    @Override
    public void combineAndUpload(MovieModel model) {
        FilmDesignSceneBiz biz = FilmDesignSceneBiz.getFilmDesignSceneBiz(model.getMovieId());

        if (biz.getMetadataModel() == null) {
            view.showError("抱歉，数据已被损坏");
            return;
        }

        biz.changeDXMLVideoPath2CombinePath();
        biz.setAllVideoCombined();
        biz.storeDataToSdCard();

        // Same preparation as combineAndShare. The movie is then remembered before the permission
        // check, and once permission is granted the stations are loaded for uploadToRadioStation.
        currentMovie = model;
        view.checkUploadPermission(new NetworkUtils.canUpLoadListener() {
            @Override
            public void onCanUpLoad(boolean canUpLoad) {
                if (canUpLoad) {
                    loadRadioStations();
                }
            }
        });
    }

    @Override
    public void saveToAlbum(final MovieModel model) {
        // An exported video is added to the media store straight from the first scene's file.
        // Otherwise the user must confirm before the SDK builds the video and saves it to the
        // album.
        if (LorraVioSDK.newInstance().movi.isVideoMovieExported(model.getMovieId())) {
            TalkingDataConstants.onEvent(view.getActivity(), "我的影片保存到相册", "");
            FilmVideoBiz biz = new FilmVideoBiz(model.getMovieId());
            DidianDraftModel draft = biz.getMetadataDraftModel().didianList.get(0);
            File input = new File(draft.generateVideoUrl);
            MediaStoreUtil.insertVideo2MediaStore(view.getActivity(), input);
            // showError also carries this success message.
            view.showError("已保存到相册");
        } else {
            view.showTips("影片合成需要一定时间，确定保存到相册?", new TipsDialog.TipsDialogListener() {
                @Override
                public void onConfirm() {
                    TalkingDataConstants.onEvent(view.getActivity(), "我的影片保存到相册", "");
                    LorraVioSDK.newInstance().movi.videoMovie2Album(view.getActivity(), model.getMovieId());
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void publishMovie(String radioId, String columnId, String contributeUrl) {
        // Arguments arrive in the interface order: radio id, column id, contribute url. mp4 movies are
        // shared and all other types are uploaded.
        if ("mp4".equalsIgnoreCase(currentMovie.getType())) {
            view.startShare(currentMovie, radioId, columnId, contributeUrl);
        } else {
            view.startUpload(currentMovie, radioId, columnId, contributeUrl);
        }
    }

    @Override
    public void publishMovieDraft(String movieId, String movieCode, boolean isSubmission) {
        // Same mp4 test as publishMovie, but the ids come from the caller and isSubmission is
        // passed on instead of a fixed flag.
        if ("mp4".equalsIgnoreCase(currentMovie.getType())) {
            FilmVideoBiz biz = new FilmVideoBiz(currentMovie.getMovieId());
            view.startYoyaVideoUpload(biz.getMetadataDraftModel().didianList.get(0).generateVideoUrl, FilePathManager.getMoviIconPath(currentMovie.getMovieId()), movieId, movieCode,isSubmission);
        } else {
            view.startYoyaZipUpload(movieId, movieCode, isSubmission);
        }
    }


}
