package com.lorravio.omsdk;

import android.app.Activity;
import android.content.Context;

import com.lorravio.omsdk.db.model.MovieModel;

import java.util.List;

/**
 * SDK管理影片的接口
 */

public interface ILorraVio {

    /**
     * 查询SDK内所有的影片列表
     */
    List<MovieModel> queryAllMovie();

    /**
     * Looks up a single movie by id; MovieManager returns the DAO result directly, so callers
     * check for null.
     */
    MovieModel queryMovieByID(String movieID);

    /**
     * 删除所有影片内容，包括数据磁盘
     */
    void delAllMovie();

    /**
     * 删除指定的影片, 包括数据和磁盘数据
     * @param movieID  影片Id
     */
    void delMovieByID(String movieID);

    /**
     * 修改指定影片的名称
     * @param movieId   影片Id
     * @param newName   新的影片名称
     */
    boolean changeMovieName(String movieId, String newName);

    /**
     * 进入指定影片的编辑页面
     * @param movieId
     */
    boolean editMovie(String movieId);

    /**
     * 弹出影片模板选择界面，进入创作模式
     * @param context
     */
    void newMovie(Context context);

    /**
     * 播放指定影片
     * @param movieId
     */
    void playMovie(String movieId);

    /**
     * 压缩指定的影片至压缩文件
     * @param movieId   影片Id
     * @param zipPath   压缩文件路径
     */
    void zipMovie(String movieId, String zipPath);


    /**
     * 导出指定的影片视频消息
     * @param movieId   影片Id
     */
    void exportVideoMovie(Activity ctx, String movieId, OnVideoExportListener listener);

    /**
     * 检查指定的影片视频是否已经导出过
     * @param movieId   影片ID
     */
    boolean isVideoMovieExported(String movieId);

    /**
     * 导出影片的视频版本到相册
     * @param movieId   影片Id
     */
    void videoMovie2Album(Activity context, String movieId);
}
