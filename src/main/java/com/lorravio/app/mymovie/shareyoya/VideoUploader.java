/*
 * Uploads a local video file to a remote server in 2 MiB chunks, then asks the server to merge
 * them, uploads a cover image, and either finishes or fetches share data and writes the returned
 * video id into the local movie record. The constructor reads credentials from shared preferences,
 * loads the movie row, computes the chunk count and a file key, and immediately asks the server
 * whether the file is already stored. When it is not, every chunk is read and queued on a
 * two-thread pool; each task checks whether the server has that part, PUTs it if not, and then
 * records it. A shared counter of confirmed chunks starts the merge, and the merge, cover and
 * share steps follow one another as a chain of callbacks. Most failures report progress (0,0), a
 * 401 reports (-1,-1), and the enabled flag is checked before each network step.
 */
package com.lorravio.app.mymovie.shareyoya;

import android.content.Context;

import com.google.gson.Gson;
import com.lorravio.app.BaseApplication;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.ProgressByteArrayEntity;
import com.lorravio.app.net.bean.CompleteMultipartVideoUpload;
import com.lorravio.app.net.bean.IsChunkUploadedBean;
import com.lorravio.app.net.bean.Share2YoyaBean;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.interfaces.OnProgressListener;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class VideoUploader {

    /**
     * Session values read from the "yoya_radio_station" preferences and passed unchanged to every
     * server call.
     */
    private String ssoCookie;
    private String clientId;
    private String userId;
    private String sessionId;

    private Context context;

    /**
     * Returned by the server in the initial check; needed by the per-chunk query and by the PUT
     * URL.
     */
    private String uploadId;
    /**
     * First built locally in prepareUpload, then replaced by the server's "filePath" before any
     * chunk or merge call uses it.
     */
    private String remotePath;
    private String uploadHost;
    /**
     * Decimal string of hashString over name, size and modification time, so an unchanged file
     * yields the same key on a later run and the server can report parts it already holds.
     */
    private String fileHash;

    private long fileSize;
    private File file;

    private MovieModel movie;
    private String movieId;
    private String movieTitle;
    /**
     * When true, a successful cover upload shows a toast and dismisses the dialog instead of
     * calling fetchShareUrl.
     */
    private boolean finishOnly;
    private String coverPath;
    private OnProgressListener progressListener;
    private ProgressDialog.DialogShowListener dialogListener;

    private int chunkCount;
    /**
     * Raised both when the server says a chunk already exists and when a chunk record succeeds;
     * the merge starts when it equals chunkCount.
     */
    private int uploadedChunkCount;
    private int chunkSize = 2 * 1024 * 1024; // 分片大小

    /**
     * Two threads, so at most two chunks are read and sent at once; the pool is shut down after
     * the chunks are queued, so chunks can be dispatched only once per instance.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Checked at the start of each network step; clearing it stops later steps but does not abort
     * a request that is already running.
     */
    private boolean enabled = true;

    private boolean cancelled = false;

    /**
     * All four preference keys must be present, since toString on a missing entry throws
     * NullPointerException; prepareUpload also starts the first server request before the
     * constructor returns.
     */
    public VideoUploader(String path, String coverPath, Context context, String movieId,
                         String movieTitle, boolean finishOnly,
                         OnProgressListener progressListener,
                         ProgressDialog.DialogShowListener dialogListener) {
        this.context = context;
        this.movieId = movieId;
        this.movieTitle = movieTitle;
        this.finishOnly = finishOnly;
        this.progressListener = progressListener;
        this.dialogListener = dialogListener;

        Map<String, ?> map = SpUtils.readData(context, "yoya_radio_station");
        userId = map.get("user_id").toString();
        sessionId = map.get("SESSIONID_COOKIE_NAME").toString();
        ssoCookie = map.get("SSO_COOKIE").toString();
        clientId = map.get("ck_ClientId").toString();
        // The movie row supplies the name for the merged file and the fields copied in
        // updateLocalMovie, so it must exist by the time the merge runs.
        movie = LocalDataManager.getInstance().getMovieDao().query(movieId);
        prepareUpload(path);
        this.coverPath = coverPath;
    }

    /**
     * 控制是否上传
     * @param enabled
     */
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    private void prepareUpload(String path){
        file = new File(path);
        // Only logs whether the file exists; a missing file has length 0, which gives chunkCount
        // 0, so no chunk is queued.
        LogUtil.d("===== "+ file.exists());
        String lastModifiedTime = DateTimeUtils.dateToStrLong(new Date(file.lastModified()));
        String fileName = file.getName();
        fileSize = file.length();

        // 文件上传路径
        remotePath = "/asset/sc/def/video/wap/" + DateTimeUtils.getDate("yyyyMM") + "/"+ DateTimeUtils.getDate("MM") + "/" + userId;
        // 分片总数
        chunkCount = (int) (fileSize % chunkSize == 0 ? fileSize / chunkSize : fileSize / chunkSize + 1);
        // hash
        fileHash =  "" + this.hashString((fileName + fileSize + lastModifiedTime));
        checkFileUploaded();
    }

    /**
     * 检查文件是否已上传，是则直接进入合并文件的步骤，否则进入分片上传
     */
    private void checkFileUploaded() {
        // 检查文件是否已上传服务器
        ApiManager.getInstance().checkMp4Uploaded(ssoCookie,clientId,sessionId, remotePath, fileHash, new NetTaskCallBack() {
            @Override
            public void onPre() {
                LogUtil.w("file upload start time " + System.currentTimeMillis());
            }

            @Override
            public void onDone(Object result, Throwable e) {
                if (e == null){
                    Gson gson = new Gson();
                    try {
                        // Converting the callback result to JSON with Gson lets the fields be read
                        // by name whatever class the result has.
                        JSONObject jsonObject = new JSONObject(gson.toJson(result));
                        // A 401 is sent to the listener as (-1,-1), which keeps an expired login
                        // apart from other failures that send (0,0).
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 401){ //登录超时
                            LogUtil.w("=== 登录失效");
                            progressListener.onProgress(-1,-1);
                        } else {
                            // A missing key throws JSONException here, which the catch below
                            // reports as (0,0).
                            uploadId = jsonObject.getString("uploadId");
                            uploadHost = jsonObject.getString("host");
                            remotePath = jsonObject.getString("filePath");

                            // If the whole file is already on the server, no chunk is read and the
                            // merge is requested directly.
                            if (jsonObject.getBoolean("isUploaded")) {
                                // 所有分片都已上传，合并文件
                                completeMultipartUpload();
                            } else {
                                // 循环上传分片
                                LogUtil.w("==countChunk " + chunkCount);
                                for (int i = 0; i < chunkCount; i++) {
                                    int byteLength = chunkSize;
                                    // Only the last chunk is shorter, e.g. with 5,000,000 bytes
                                    // and i = 2: 5,000,000 - 4,194,304 = 805,696 bytes.
                                    if (fileSize - (chunkSize * i) < byteLength) {
                                        byteLength = (int) fileSize - (chunkSize * i);
                                    }
                                    // Final copies are needed because the anonymous Runnable
                                    // captures these values.
                                    final int chunkIndex = i;
                                    final int finalByteLength = byteLength;
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            byte[] chunk = readChunk(chunkIndex * chunkSize, finalByteLength);
                                            // 检查分片是否已上传
                                            checkChunkUploaded(chunkIndex + 1, chunk);
                                        }
                                    });
                                }
                                // Already queued chunk tasks still run after shutdown; only new
                                // submissions are refused.
                                executor.shutdown();
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        progressListener.onProgress(0,0);
                    }
                } else {
                    LogUtil.e("===isFileUploaded error: " + e);
                    progressListener.onProgress(0,0);
                }
            }
        });
    }

    /**
     * 检测分片是否已上传
     * @param index
     * @param b
     */
    private void checkChunkUploaded(final int index, final byte[] b) {
        // The observable is built before the enabled check, but it is subscribed only while
        // enabled is true.
        Observable<IsChunkUploadedBean> observable = ApiManager.getInstance().isMp4ChunkUploaded(ssoCookie,clientId,sessionId,remotePath, fileHash, uploadId, index);
        if (enabled) {
            observable.subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    progressListener.onProgress(0,0);
                    TalkingDataConstants.onEvent(context,"投稿-判断yoya_video分片是否上传",e.toString());
                    LogUtil.e("======isChunkUploaded error   " + e);
                }

                @Override
                public void onNext(Object result) {
                    IsChunkUploadedBean bean = (IsChunkUploadedBean) result;
                    if (bean.isError){
                        progressListener.onProgress(0,0);
                        TalkingDataConstants.onEvent(context,"投稿-判断yoya_video分片是否上传","");
                    } else {
                        // An existing part counts toward the merge without being sent again; the
                        // counter is checked before progress is reported.
                        if (bean.isUploaded){
                            uploadedChunkCount++;
                            if (uploadedChunkCount == chunkCount) {
                                completeMultipartUpload();
                            }
                            progressListener.onProgress(fileSize,chunkSize);
                        }else {
                            // The date and authorization from the check response become the PUT
                            // headers for this part.
                            uploadChunk(index, b, bean.date, bean.authorization);
                        }
                    }
                }
            });
        }
    }

    /**
     * 分片上传
     * @param index
     * @param b
     * @param date
     * @param authorization
     */
    private void uploadChunk(final int index, final byte[] b, String date, String authorization) {
        // Runs the PUT synchronously on the calling pool thread, so one pool slot stays busy until
        // the response arrives.
        if (enabled) {
            // Example: host + "?partNumber=3&uploadId=" + uploadId for the third chunk.
            String url = uploadHost + "?partNumber=" + index + "&uploadId=" + uploadId;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPut httpPut = new HttpPut(url);
            try {
                // The listener gets the total file size together with the bytes written so far for
                // this chunk only.
                ProgressByteArrayEntity entity = new ProgressByteArrayEntity(b, new com.lorravio.omsdk.net.interfaces.ProgressListener() {
                    @Override
                    public void onProgress(long hasWrittenLen, long totalLen) {
                        progressListener.onProgress(fileSize, hasWrittenLen);
                        LogUtil.e("====" + index + "hasWrittenLen: " + hasWrittenLen + " totalLen :" + totalLen);
                    }
                });
                httpPut.setEntity(entity);
                // Both values come from the chunk check response unchanged, so they must match
                // what the server issued for this part.
                httpPut.addHeader("x-oss-date",date);
                httpPut.addHeader("Content-Type","video/mp4");
                httpPut.addHeader("Authorization", authorization);
                LogUtil.w("=======index : " + index + " start time : " + System.currentTimeMillis() + "  b.length : " + b.length);
                HttpResponse response = httpclient.execute(httpPut);
                // Only status 200 counts as stored; any other status reports (0,0) and this chunk
                // is never recorded.
                if (response.getStatusLine().getStatusCode() == 200){
                    LogUtil.w("=======index : " + index + " end time : " + System.currentTimeMillis());
                    String result = EntityUtils.toString(response.getEntity(), "utf-8");
                    LogUtil.d("response == " + result);
                    // The record call takes the zero-based index, so the one-based part number is
                    // lowered again here.
                    recordChunk(index-1);
                } else {
                    progressListener.onProgress(0, 0);
                    TalkingDataConstants.onEvent(context,"投稿-上传yoya_video分片",response.getStatusLine().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressListener.onProgress(0, 0);
            } finally {
                // A new client is created for each chunk, so its connections are released here
                // whether the PUT succeeded or failed.
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 分片记录
     *
     * @param index
     */
    private void recordChunk(final int index) {
        if (enabled) {
            // Only after this record call succeeds does the chunk count toward the merge.
            ApiManager.getInstance().uploadMp4Chunk(ssoCookie,clientId,sessionId,remotePath, fileHash,index, new NetTaskCallBack() {
                @Override
                public void onPre() {

                }

                @Override
                public void onDone(Object result, Throwable e) {
                    if (e == null) {
                        IsChunkUploadedBean bean = (IsChunkUploadedBean) result;
                        if (!bean.isError) {
                            uploadedChunkCount++;
                            if (uploadedChunkCount == chunkCount) {
                                completeMultipartUpload();
                            }
                        } else {
                            progressListener.onProgress(0,0);
                            TalkingDataConstants.onEvent(context,"投稿-记录yoya_video分片已上传","");
                        }
                    } else {
                        progressListener.onProgress(0,0);
                        TalkingDataConstants.onEvent(context,"投稿-记录yoya_video分片已上传",e.toString());
                        LogUtil.e("===multipartUpload error: " + e);
                    }
                }
            });
        }
    }

    private void completeMultipartUpload() {
        if (enabled) {
            // Sends the number of chunks, a file name made from the movie name plus ".mp4", and
            // the size as a string.
            ApiManager.getInstance().completeMovieUpload(ssoCookie, clientId, sessionId, remotePath, fileHash, chunkCount, movie.getMovieName() + ".mp4", fileSize + "", new NetTaskCallBack() {
                @Override
                public void onPre() {
                    LogUtil.w("completeMultipartUpload start time : " + System.currentTimeMillis());
                }

                @Override
                public void onDone(Object objResult, Throwable e) {
                    LogUtil.w("completeMultipartUpload end time : " + System.currentTimeMillis());
                    if (e == null) {
                        CompleteMultipartVideoUpload completeMultipartVideoUpload = (CompleteMultipartVideoUpload) objResult;
                        if (completeMultipartVideoUpload.code != 200) {
                            progressListener.onProgress(0,0);
                            TalkingDataConstants.onEvent(context,"投稿-合并yoya_video文件、记录文件已上传","");
                        } else {
                            // The id the merge returns is passed through cover upload to the share
                            // step and is finally stored locally.
                            uploadCover(completeMultipartVideoUpload.data.id);
                        }
                        LogUtil.w("======completeMultipartUpload " + completeMultipartVideoUpload.code + " " + completeMultipartVideoUpload.msg);
                    } else {
                        progressListener.onProgress(0,0);
                        TalkingDataConstants.onEvent(context,"投稿-合并yoya_video文件、记录文件已上传",e.toString());
                        LogUtil.w("===completeMultipartUpload error: " + e);
                    }

                }
            });
        }
    }

    /**
     * 更新数据库中本地电影，投稿成功后将视频 id 存入 movie_model 的 shareUrl
     * @param playUrl
     * @param videoId
     */
    private void updateLocalMovie(String playUrl, String videoId){
        // Builds a new model rather than editing the loaded one, copying name, creation time and
        // upload count so those columns keep their values.
        MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
        MovieModel model = new MovieModel();
        model.setMovieId(movieId);
        model.setMovieName(movie.getMovieName());
        // The shareUrl column receives the video id, not the play URL.
        model.setShareUrl(videoId);
        model.setType("mp4");
        model.setCreateTime(movie.getCreateTime());
        model.setUploadCount(movie.getUploadCount());
        // Acts as the update condition: only the row whose movie_id equals this movieId is
        // changed.
        Map<String,Object> map = new HashMap<>();
        map.put("movie_id",movieId);
        LogUtil.w("==== update is " + movieDao.update(model, map));
    }

    /**
     * 上传封面
     */
    private void uploadCover(final String videoId){
        if (enabled) {
            // Uploads the cover file to the same remotePath used for the video; coverPath must
            // name a readable file.
            ApiManager.getInstance().uploadVideoCover(ssoCookie, clientId, sessionId, remotePath, new File(coverPath), new NetTaskCallBack() {
                @Override
                public void onPre() {
                    LogUtil.w("upVideoCover start time : " + System.currentTimeMillis());
                }

                @Override
                public void onDone(Object result, Throwable e) {
                    LogUtil.w("upVideoCover end time : " + System.currentTimeMillis());
                    if (e == null){
                        CompleteMultipartVideoUpload completeMultipartVideoUpload = (CompleteMultipartVideoUpload) result;
                        LogUtil.w("======upVideoCover "  + completeMultipartVideoUpload.code + " " + completeMultipartVideoUpload.msg);
                        if (completeMultipartVideoUpload.code == 200){
                            // The two endings differ: finishOnly shows a toast and dismisses,
                            // otherwise the dialog is dismissed only after fetchShareUrl succeeds.
                            if (finishOnly){
                                ToastUtils.shortShow(BaseApplication.appContext,"投稿成功");
                                dialogListener.onDismiss();
                            } else {
                                fetchShareUrl(videoId);
                            }
                        } else {
                            progressListener.onProgress(0,0);
                            TalkingDataConstants.onEvent(context,"投稿-上传yoya_video封面","");
                        }
                    } else {
                        progressListener.onProgress(0,0);
                        TalkingDataConstants.onEvent(context,"投稿-上传yoya_video封面",e.toString());
                        LogUtil.w("===upVideoCover error: " + e);
                        ToastUtils.shortShow(BaseApplication.appContext,e.getMessage());
                    }
                }
            });
        }
    }

    /**
     *  将投稿生成的地址存入本地
     */
    private void fetchShareUrl(final String videoId){
        if (enabled) {
            // Shares the video under the movie name with an empty third argument; the local row is
            // updated only if this succeeds.
            ApiManager.getInstance().shareVideo(ssoCookie,clientId,sessionId,videoId, movie.getMovieName(),"", new NetTaskCallBack() {
                @Override
                public void onPre() {
                }

                @Override
                public void onDone(Object result, Throwable e) {
                    if (e == null){
                        Share2YoyaBean shareDraftVideoBean = (Share2YoyaBean) result;
                        updateLocalMovie(shareDraftVideoBean.data.play_url, videoId);
                        dialogListener.onDismiss();
                    } else {
                        progressListener.onProgress(0,0);
                        TalkingDataConstants.onEvent(context,"投稿-获取路径yoya_video", e.toString());
                        LogUtil.w("===getShareUrl error: " + e);
                        ToastUtils.shortShow(BaseApplication.appContext,e.getMessage());
                    }

                }
            });
        }
    }

    /**
     * Each call opens its own channel, so the two pool threads never share a file position while
     * reading.
     */
    private byte[] readChunk(int start, int len) {
        FileChannel fc = null;
        try {
            fc = new RandomAccessFile(file, "r").getChannel();
            // Maps just the chunk's byte range read-only; start is chunkIndex * chunkSize computed
            // as an int.
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, start, len).load();
            byte[] result = new byte[len];
            // Copies whatever the mapping holds into an array of exactly len bytes; an IOException
            // returns null instead of an array.
            if (byteBuffer.remaining() > 0) {
                byteBuffer.get(result, 0, byteBuffer.remaining());
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Jenkins one-at-a-time hash in 32-bit int arithmetic, which wraps on overflow; >> keeps the
     * sign, so the result and fileHash can be negative.
     */
    private int hashString(String message) {
        int hash = 0;
        int i;
        for (i = 0; i < message.length(); i++) {
            // Example for one character "A" (65): 65, then plus 65 << 10 gives 66,625, then XOR
            // with 66,625 >> 6 (1,041) gives 65,616.
            hash += message.charAt(i);
            hash += (hash << 10);
            hash ^= (hash >> 6);
        }
        // The final shifts mix the last characters across all bits before the value is returned.
        hash += (hash << 3);
        hash ^= (hash >> 11);
        hash += (hash << 15);

        return hash;
    }
}
