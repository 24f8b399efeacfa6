/*
 * Implements the movie operations on the local movie table from LocalDataManager and on the
 * per-movie folders under FilePathManager.MOVIE_PATH. Each movie is one of two kinds, chosen by
 * its type column. "mp4" movies keep a video draft through FilmVideoBiz; all others keep a design
 * file through FilmDesignSceneBiz. Rename, edit and play branch on that kind, calling
 * FilePathManager.setMoviePath with the id before the file work. Export and album copy run a
 * non-cancelable SynthesisVideoDialog and act in its callbacks.
 */
package com.lorravio.omsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.modules.activity.CreativeMoviActivity;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.localplayer.LocalPlayerActivity;
import com.lorravio.omsdk.modules.videomovie.independent.VideoActivity;
import com.lorravio.omsdk.modules.videomovie.independent.VideoPlayerActivity;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MediaStoreUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.dialog.SynthesisVideoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Every method reads the DAO from LocalDataManager, and most UI calls use LorraVioSDK.ctx, so
 * initialize must have run first.
 */
public class MovieManager implements ILorraVio {

    /**
     * 查询所有影片
     */
    @Override
    public List<MovieModel> queryAllMovie() {
        // Returns whatever the DAO's queryAll yields, with no filtering or sorting here.
        return LocalDataManager.getInstance().getMovieDao().queryAll();
    }

    /**
     * 根据id查询影片
     * @param movieID
     * @return
     */
    @Override
    public MovieModel queryMovieByID(String movieID) {
        // Can give null for an unknown id; editMovie and playMovie treat null as a damaged file
        // and show a toast.
        return LocalDataManager.getInstance().getMovieDao().query(movieID);
    }

    /**
     * 删除所有影片
     */
    @Override
    public void delAllMovie() {
        //删除磁盘movie下的素材
        FileUtil.deleteDir(new File(FilePathManager.MOVIE_PATH));
        //删除数据库的movie记录
        LocalDataManager.getInstance().getMovieDao().clear();
    }

    /**
     * 删除单个影片
     * @param movieID  影片Id
     */
    @Override
    public void delMovieByID(String movieID) {
        // Only the id is set on the model handed to the DAO delete. The folder MOVIE_PATH/<id> is
        // then removed whether or not a row existed.
        MovieModel model = new MovieModel();
        model.setMovieId(movieID);
        LocalDataManager.getInstance().getMovieDao().delete(model, null);
        //删除磁盘movie下的素材
        FileUtil.deleteDir(new File(FilePathManager.MOVIE_PATH+ File.separator + movieID));
    }

    /**
     * 修改影片名称
     * @param movieId   影片Id
     * @param newName   新的影片名称
     */
    @Override
    public boolean changeMovieName(String movieId, String newName) {
        // Returns true only when the database update succeeded; in that case the draft or design
        // file is also rewritten with the new name.
        boolean ret = false;

        MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
        // Names are checked against the other movies' records, so a movie keeps its own name.
        if (movieDao.isMovieNameRepeat(movieId, newName)) {
            // A duplicate name shows a toast and returns false before the database or any file is
            // touched.
            ToastUtils.longShow(LorraVioSDK.ctx, "影片名称重复");
            return ret;
        }

        //更新数据库
        MovieModel model  = movieDao.query(movieId);
        model.setMovieName(newName);
        // The map passed with the changed model holds the movie_id column and this movie's id.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("movie_id", model.getMovieId());
        boolean updated = movieDao.update(model,map);

        //更改影片的存放目录
        FilePathManager.setMoviePath(movieId);

        if (updated) {
            ret = true;
            //同步修改影片文件中的名称
            LogUtil.d("onRename==is sucess");
            // A type of "mp4" in any letter case selects the video draft; a null or other type
            // uses the design metadata.
            if (model.getType() != null && model.getType().equalsIgnoreCase("mp4")){
                //修改视频草稿中的名称
                FilmVideoBiz filmVideoBiz = new FilmVideoBiz(movieId);
                filmVideoBiz.getMetadataDraftModel().movieName = newName;
                filmVideoBiz.storeDraftDataToSdCard();

            } else {
                //修改设计XML中的名称
                FilmDesignSceneBiz filmDesignSceneBiz = FilmDesignSceneBiz.getFilmDesignSceneBiz(movieId);
                // When the design metadata cannot be loaded, false is returned even though the
                // database row already holds the new name.
                if (filmDesignSceneBiz.getMetadataModel() == null){
                    return false;
                }
                filmDesignSceneBiz.getMetadataModel().config.movieName = newName;
                filmDesignSceneBiz.storeDataToSdCard();
            }
        } else {
            LogUtil.d("onRename==is failed");
        }

        return ret;
    }

    /**
     * 编辑影片
     * @param movieId
     */
    @Override
    public boolean editMovie(String movieId) {
        boolean ret = false;

        MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
        // An unknown id shows a toast and returns false before the movie path is switched.
        MovieModel model = movieDao.query(movieId);
        if(model == null){
            ToastUtils.shortShow(LorraVioSDK.ctx, "文件已损坏");
            return ret;
        }

        //更改影片的存放目录
        FilePathManager.setMoviePath(movieId);

        // Video movies open VideoActivity with a FilmVideoBiz built from the stored draft. The
        // result is true as soon as the launch is requested.
        if (model.getType() != null && model.getType().equalsIgnoreCase("mp4")){
            ret = true;
            Intent intent = new Intent(LorraVioSDK.ctx, VideoActivity.class);
            FilmVideoBiz filmVideoBiz  = new FilmVideoBiz(movieId);
            intent.putExtra("filmVideoBiz", filmVideoBiz);
            intent.putExtra("movie_id", movieId);
            // Needed because LorraVioSDK.ctx can be a non-Activity context, and such a context can
            // only start an activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LorraVioSDK.ctx.startActivity(intent);
        } else {
            // Design movies need the production folder on disk and loadable design metadata. If
            // either is missing, a toast is shown and false is returned before anything is
            // written.
            File gameConfigPath = new File(FilePathManager.PRODUCTION_PATH);
            if (! gameConfigPath.exists()) {
                ToastUtils.shortShow(LorraVioSDK.ctx, "文件已损坏");
                return ret;
            }

            FilmDesignSceneBiz filmDesignSceneBiz = FilmDesignSceneBiz.getFilmDesignSceneBiz(movieId);
            if (filmDesignSceneBiz.getMetadataModel() == null){
                ToastUtils.shortShow(LorraVioSDK.ctx, "抱歉，数据已被损坏");
                return ret;
            }

            // 存在 design 就进入创作模式去编辑
            filmDesignSceneBiz.changeDXMLCombinePath2VideoPath();
            // The converted paths are stored before LorraVioActivity is started with the
            // design.xml path.
            filmDesignSceneBiz.storeDataToSdCard();
            Intent intent = new Intent(LorraVioSDK.ctx, LorraVioActivity.class);
            intent.putExtra("designFilePath", FilePathManager.PRODUCTION_PATH + File.separator + "design.xml");
            intent.putExtra("movie_id", movieId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LorraVioSDK.ctx.startActivity(intent);

            // After the launch request, design.xml and play.json are copied to design_backups.xml
            // and play_backups.json in the same production folder.
            String src_design = FilePathManager.PRODUCTION_PATH + File.separator +"design.xml";
            String dest_design = FilePathManager.PRODUCTION_PATH + File.separator +"design_backups.xml";
            FileUtil.copyFile(src_design, dest_design);

            String src_play = FilePathManager.PRODUCTION_PATH + File.separator +"play.json";
            String dest_play = FilePathManager.PRODUCTION_PATH + File.separator +"play_backups.json";
            FileUtil.copyFile(src_play, dest_play);

            ret = true;
        }

        return ret;
    }

    /**
     * 创建影片
     * @param ctx
     */
    @Override
    public void newMovie(Context ctx) {
        /**
         * 如果本地资源未初始化完成，则执行初始化操作。
         */

        if(LocalDataManager.getInstance().hasFinishInitData()){
            // Starts the creation screen with the caller's context in the caller's task; no
            // FLAG_ACTIVITY_NEW_TASK is added here.
            Intent intent = new Intent(ctx, CreativeMoviActivity.class);
            ctx.startActivity(intent);
        }else {
            String local_assets_version = null;
            String local_player_version = null;
            // When resources are not ready and no init thread is running, the sequence of
            // LorraVioSDK.checkAndCopyDefaultAsset is repeated: database first, then player and
            // asset versions from the manifest meta-data. In every not-ready case the user only
            // gets a toast, nothing is opened, and newMovie must be called again later.
            if(!LocalDataManager.getInstance().isInitDataThreadRunning()){
                LocalDataManager.getInstance().initDb(ctx);
                try {
                    ApplicationInfo appInfo = ctx.getPackageManager()
                            .getApplicationInfo(ctx.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    // A missing key yields 0 through Bundle.getInt; missing metaData throws and
                    // leaves both versions null.
                    local_assets_version = appInfo.metaData.getInt("localAssetVersion")+"";
                    local_player_version = appInfo.metaData.getInt("localPlayerVersion")+"";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LocalDataManager.getInstance().initLocalPlayer(local_player_version);
                LocalDataManager.getInstance().initLocalAssets(local_assets_version);
            }

            ToastUtils.shortShow(ctx,"资源正在初始化，请稍后再试...");
        }

    }

    /**
     * 播放影片
     * @param movieId
     */
    @Override
    public void playMovie(String movieId) {
        MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
        // An unknown id ends with a toast. "mp4" movies go to VideoPlayerActivity under the extra
        // key "movieid", design movies go to LocalPlayerActivity under "movie_id", and the
        // constant-first equalsIgnoreCase sends a null type to the design branch.
        MovieModel model = movieDao.query(movieId);
        if (model == null) {
            ToastUtils.shortShow(LorraVioSDK.ctx, "文件已损坏");
            return;
        }
        //判断影片是不是mp4格式
        if ("mp4".equalsIgnoreCase(model.getType())) {
            //视频类影片
            Intent intent = new Intent(LorraVioSDK.ctx, VideoPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("movieid", movieId);
            LorraVioSDK.ctx.startActivity(intent);
        } else {
            //创作类影片
            FilmDesignSceneBiz filmDesignSceneBiz = FilmDesignSceneBiz.getFilmDesignSceneBiz(model.getMovieId());
            if (filmDesignSceneBiz.getMetadataModel() == null){
                ToastUtils.shortShow(LorraVioSDK.ctx, "抱歉，数据已被损坏");
            } else {

                //转换路径、更新数据
                filmDesignSceneBiz.changeDXMLCombinePath2VideoPath();
                // As in editMovie, the converted paths are saved before the player activity is
                // started.
                filmDesignSceneBiz.storeDataToSdCard();

                Intent intent = new Intent(LorraVioSDK.ctx, LocalPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("movie_id", movieId);
                LorraVioSDK.ctx.startActivity(intent);
            }

        }
    }

    /**
     * 压缩影片
     * @param movieID   影片Id
     * @param zipPath   压缩文件路径
     */
    @Override
    public void zipMovie(String movieID, final String zipPath) {

        final String movieDirPath = FilePathManager.MOVIE_PATH + File.separator + movieID;
        final File zipFile = new File(zipPath);
        // The archive is built only when nothing exists at zipPath yet; an existing file there
        // makes the whole call do nothing.
        if (!zipFile.exists()) {
            // Missing parent folders of the target are created first, since the archive is written
            // straight to zipPath.
            File zipDirFile = new File(zipFile.getParent());
            if (!zipDirFile.exists()) {
                /**如果目录不存在,创建目录*/
                zipDirFile.mkdirs();
            }
            // Compression runs off the calling thread and all three callbacks are empty. The
            // method returns at once, and the caller learns neither when the zip is complete nor
            // whether it failed.
            RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
                @Override
                public Object run() {
                    try {
                        ZipFile zipfile = new ZipFile(zipPath);
                        // Entry names are encoded as GBK, so a reader needs that charset for
                        // non-ASCII names.
                        zipfile.setFileNameCharset("GBK");
                        ZipParameters parameters = new ZipParameters();
                        // Deflate at normal level applies to every entry added below.
                        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                        // The archive holds the asset folder plus design.xml, play.json and
                        // icon.jpg. On a failure the partial zip is deleted, so no caller takes
                        // it for the movie's archive and a later call writes it again.
                        zipfile.addFolder(movieDirPath + "/asset", parameters);
                        zipfile.addFile(new File(movieDirPath + "/design.xml"), parameters);
                        zipfile.addFile(new File(movieDirPath + "/play.json"), parameters);
                        zipfile.addFile(new File(movieDirPath + "/icon.jpg"), parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                        zipFile.delete();
                    }

                    return null;
                }
            }, new RxAndroidUtils.AsyncTaskCallBack() {
                @Override
                public void onPreRun() {
                }

                @Override
                public void onDone(Object result) {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * 导出影片到mp4格式
     * @param movieId   影片Id
     */
    @Override
    public void exportVideoMovie(final Activity ctx, String movieId, final OnVideoExportListener listener) {

        FilmVideoBiz filmVideoBiz = new FilmVideoBiz(movieId);
        // Only the first entry of the draft's didianList is synthesized; an empty list throws here
        // before any dialog is shown.
        final DidianDraftModel draftModel = filmVideoBiz.getMetadataDraftModel().didianList.get(0);

        FilePathManager.setMoviePath(movieId);

        // The dialog cannot be dismissed with the back key while synthesis runs.
        SynthesisVideoDialog synthesisDialog = new SynthesisVideoDialog(ctx);
        synthesisDialog.setCancelable(false);
        final List<DidianDraftModel> draftModels = new ArrayList<>();
        draftModels.add(draftModel);
        final FilmVideoBiz finalFilmVideoBiz = filmVideoBiz;
        synthesisDialog.setOnSynthesisVideoCallBack(new SynthesisVideoDialog.SynthesisVideoCallBack() {
            @Override
            public void onSuccess() {
                // The output URL is read back from the draft object handed to startSynthesis. When
                // it is empty, nothing is saved and the listener is never called.
                String generateVideoUrl = draftModels.get(0).generateVideoUrl;
                LogUtil.d("generateVideoUrl======" + generateVideoUrl);
                if (!StringUtils.isEmpty(generateVideoUrl)){
                    // Copying the URL into the draft of finalFilmVideoBiz and storing it puts the
                    // output path on disk, which isVideoMovieExported later reads.
                    finalFilmVideoBiz.getMetadataDraftModel().didianList.get(0).generateVideoUrl = generateVideoUrl;
                    finalFilmVideoBiz.storeDraftDataToSdCard();
                    listener.onDone(true);
                }
            }

            @Override
            public void onFailed(int type) {
                // Any failure type reports false; a cancel reports nothing at all.
                listener.onDone(false);
            }

            @Override
            public void onCancel() {
            }
        });

        synthesisDialog.show();
        synthesisDialog.startSynthesis(filmVideoBiz, draftModels);
    }

    @Override
    public void videoMovie2Album(final Activity ctx, String movieId) {
        FilmVideoBiz filmVideoBiz = new FilmVideoBiz(movieId);
        // Runs the same first-entry synthesis as exportVideoMovie. On success it adds the produced
        // file to the MediaStore instead of saving the path in the draft. Failure and cancel are
        // silent, and no result reaches the caller.
        final DidianDraftModel draftModel = filmVideoBiz.getMetadataDraftModel().didianList.get(0);

        FilePathManager.setMoviePath(movieId);

        SynthesisVideoDialog synthesisDialog = new SynthesisVideoDialog(ctx);
        synthesisDialog.setCancelable(false);
        final List<DidianDraftModel> draftModels = new ArrayList<>();
        draftModels.add(draftModel);
        synthesisDialog.setOnSynthesisVideoCallBack(new SynthesisVideoDialog.SynthesisVideoCallBack() {
            @Override
            public void onSuccess() {
                String generateVideoUrl = draftModels.get(0).generateVideoUrl;
                LogUtil.d("generateVideoUrl======"+generateVideoUrl);
                if (!StringUtils.isEmpty(generateVideoUrl)) {
                    MediaStoreUtil.insertVideo2MediaStore(ctx, new File(generateVideoUrl));
                }
            }

            @Override
            public void onFailed(int type) {
            }

            @Override
            public void onCancel() {
            }
        });
        synthesisDialog.show();
        synthesisDialog.startSynthesis(filmVideoBiz, draftModels);
    }

    @Override
    public boolean isVideoMovieExported(String movieId) {
        FilmVideoBiz filmVideoBiz = new FilmVideoBiz(movieId);
        final DidianDraftModel draftModel = filmVideoBiz.getMetadataDraftModel().didianList.get(0);

        // True only when the draft flag hasExportVideo is set and a file still exists at
        // generateVideoUrl, so a video deleted from disk counts as not exported.
        return draftModel.hasExportVideo && new File(draftModel.generateVideoUrl).exists();
    }
}
