/*
 * Packs a movie's folder into a zip on disk, uploads it in 2 MiB parts, and then submits the
 * uploaded file as a contribution to a radio station. The constructor builds or reuses the zip,
 * and initUpload derives the size, part count, remote path and hash before asking the server
 * whether the whole file is already present. If it is not, each part is read and checked on a
 * two-thread executor. Missing parts are PUT to the returned host and reported back. Once the
 * shared count of finished parts equals the part count, the parts are merged and the contribution
 * is submitted. Failures along the way reach the progress listener as (0, 0).
 */
package com.lorravio.app.mymovie;

import android.content.Context;
import android.content.Intent;

import com.lorravio.app.activity.RadioStationDetailActivity;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.ProgressByteArrayEntity;
import com.lorravio.app.net.bean.IsChunkUploadedBean;
import com.lorravio.app.net.bean.IsFileUploadedBean;
import com.lorravio.app.net.bean.UserInfoBean;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.interfaces.OnProgressListener;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.net.interfaces.ProgressListener;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * 将影片打包成zip并分片上传，完成后投稿
 */

public class MovieZipUploader {

    private Context context;
    private MovieModel movie;
    /**
     * Keys the shared-preference reads of user_id and token, and the local radio-station lookup in
     * initUpload.
     */
    private String stationId;
    private String columnKey;
    private String baseUrl;

    private OnProgressListener progressListener;
    private ProgressDialog.DialogShowListener dismissListener;

    /**
     * Decimal string of computeHash over name, size and modification time. It is sent with every
     * upload request as the file's identifier, so a reused zip keeps the same value while those
     * three stay unchanged.
     */
    private String fileHash;
    /**
     * remotePath starts as a locally built path and is replaced by the server's filePath. uploadId
     * and uploadUrl come from that same response and are needed before any part is PUT.
     */
    private String remotePath, uploadId, uploadUrl;

    private File zipFile;
    private long fileSize;
    /**
     * 2,097,152 bytes per part. Every part but the last has exactly this length.
     */
    private int chunkSize = 2 * 1048576;
    private int chunkCount;

    /**
     * Two worker threads, so at most two parts are read and checked at once. The pool is shut down
     * after all parts are queued, so each instance can queue its parts only once.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Incremented both when the server says a part is already present and after a fresh part is
     * reported. Reaching chunkCount is what starts the merge.
     */
    private int uploadedChunkCount;

    private String token;

    /**
     * Checked before each network step. Clearing it stops later steps, but not a request already
     * sent.
     */
    private boolean uploadEnabled = true;
    private RadioStationModel radioStation;

    /**
     * Construction starts the whole upload. An existing zip for this movie id is reused as is;
     * otherwise one is built off the calling thread first, and initUpload runs once it is done.
     */
    public MovieZipUploader(Context context, MovieModel movie, String stationId, String columnKey, String baseUrl,
            OnProgressListener progressListener, ProgressDialog.DialogShowListener dismissListener) {

        this.context = context;
        this.movie = movie;
        this.stationId = stationId;
        this.columnKey = columnKey;
        this.baseUrl = baseUrl;
        this.progressListener = progressListener;
        this.dismissListener = dismissListener;

        final String zipPath = FilePathManager.MOVIE_ZIP_PATH + File.separator + this.movie.getMovieId() + ".zip";
        if (new File(zipPath).exists()) {
            initUpload(zipPath);
        } else {
            File zipPathFile = new File(FilePathManager.MOVIE_ZIP_PATH);
            if (!zipPathFile.exists()) {
                // The zip directory must exist before zip4j can create the archive inside it.
                zipPathFile.mkdirs();
            }
            RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {

                @Override
                public Object run() {

                    try {
                        ZipFile zipFile = new ZipFile(zipPath);
                        // Entry names inside the archive are written in GBK.
                        zipFile.setFileNameCharset("GBK");
                        ZipParameters parameters = new ZipParameters();
                        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                        // The archive holds the asset folder plus design.xml, play.json and
                        // icon.jpg from the movie's directory. Any missing entry throws and aborts
                        // the build.
                        zipFile.addFolder(
                                FilePathManager.MOVIE_PATH + File.separator + MovieZipUploader.this.movie.getMovieId()
                                        + "/asset", parameters);
                        zipFile.addFile(
                                new File(
                                        FilePathManager.MOVIE_PATH + File.separator + MovieZipUploader.this.movie.getMovieId()
                                                + "/design.xml"), parameters);
                        zipFile.addFile(
                                new File(
                                        FilePathManager.MOVIE_PATH + File.separator + MovieZipUploader.this.movie.getMovieId()
                                                + "/play.json"), parameters);
                        zipFile.addFile(
                                new File(
                                        FilePathManager.MOVIE_PATH + File.separator + MovieZipUploader.this.movie.getMovieId()
                                                + "/icon.jpg"), parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The partial archive is deleted because the constructor reuses any zip
                        // already at this path without checking its contents.
                        new File(zipPath).delete();
                        return e;
                    }
                    return null;
                }
            }, new RxAndroidUtils.AsyncTaskCallBack() {
                @Override
                public void onPreRun() {

                }

                @Override
                public void onDone(Object result) {

                    // The task returns its exception rather than throwing it. An Exception result
                    // therefore means the zip failed, which is reported as (0, 0), and the upload
                    // never starts.
                    if (result instanceof Exception) {
                        progressListener.onProgress(0, 0);
                        return;
                    }
                    initUpload(zipPath);
                }

                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }

    /**
     * Lets the caller stop further upload steps; see uploadEnabled for which steps observe it.
     */
    public void setUploadEnabled(boolean enabled) {
        this.uploadEnabled = enabled;
    }

    private void initUpload(String zipPath) {
        zipFile = new File(zipPath);
        // The modification time, formatted as a string, feeds the hash together with name and
        // size.
        String lastModifyTime = DateTimeUtils.dateToStrLong(new Date(zipFile.lastModified()));
        String fileName = zipFile.getName();
        fileSize = zipFile.length();

        String yearMonth = DateTimeUtils.getDate("yyyyMM");
        String currentMonth = DateTimeUtils.getDate("MM");
        new SpUtils();
        // Provisional path from year-month, month and the stored user_id. The server's filePath
        // replaces it in checkFileUploaded.
        remotePath =
                "/asset/sc/zip/" + yearMonth + "/" + currentMonth + "/" + SpUtils.readData(context, stationId, "user_id");
        // Ceiling division. For 5,242,880 bytes, 5,242,880 / 2,097,152 = 2 with remainder
        // 1,048,576, so there are 3 parts.
        chunkCount = (int) (fileSize % chunkSize == 0 ? fileSize / chunkSize : fileSize / chunkSize + 1);
        fileHash = "" + computeHash(fileName + fileSize + lastModifyTime);
        // Supplies the endpoint URLs by key and the station type used in submitContribution. Every
        // later step dereferences it.
        radioStation = LocalDataManager.getInstance().getRadioStationDao().query(stationId);
        checkFileUploaded();
    }

    /**
     * 判断文件是否已经上传
     */
    private void checkFileUploaded() {
        new SpUtils();
        // The token is read once here and reused by every later request.
        token = SpUtils.readData(context, stationId, "token");
        ApiManager.getInstance()
                .queryUploadInfo(radioStation.getInterfaceMap().get("isFileUploaded"), "zip", token, remotePath,
                        fileHash, columnKey, new NetTaskCallBack() {
                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onDone(Object result, Throwable e) {
                                if (e == null) {
                                    final IsFileUploadedBean uploadBean = (IsFileUploadedBean) result;
                                    uploadId = uploadBean.uploadId;
                                    uploadUrl = uploadBean.host;
                                    remotePath = uploadBean.filePath;
                                    // When the server already has the whole file, progress is
                                    // reported as complete and the part uploads are skipped
                                    // entirely.
                                    if (uploadBean.isUploaded) {
                                        progressListener.onProgress(chunkCount, chunkCount);
                                        submitContribution();
                                    } else {
                                        LogUtil.w("==countChunk " + chunkCount);
                                        for (int i = 0; i < chunkCount; i++) {
                                            int chunkIndex = i;
                                            // Only the last part can be shorter. For the
                                            // 5,242,880-byte example, index 2 gives 5,242,880 -
                                            // 4,194,304 = 1,048,576, which is below chunkSize, so
                                            // the last part is 1 MiB.
                                            final int chunkLen =
                                                    (fileSize - (chunkIndex * chunkSize) < chunkSize) ? (int) fileSize - (chunkIndex
                                                            * chunkSize) : chunkSize;

                                            executor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Each worker reads its own slice, so file I/O stays
                                                    // off the callback thread.
                                                    final byte[] b = readChunk(chunkIndex * chunkSize, chunkLen);
                                                    // Part numbers sent to the server are 1-based, while
                                                    // chunkIndex is 0-based.
                                                    checkChunkUploaded(chunkIndex + 1, b);
                                                }
                                            });
                                        }
                                        // shutdown still lets the queued tasks run, but refuses
                                        // any new ones.
                                        executor.shutdown();
                                    }
                                } else {
                                    LogUtil.e("===isFileUploaded error: " + e);
                                    progressListener.onProgress(0, 0);
                                }
                            }
                        });
    }

    /**
     * 判断分片是否已经上传
     */
    private void checkChunkUploaded(final int partNumber, final byte[] b) {
        Observable<IsChunkUploadedBean> observable = ApiManager.getInstance()
                .isChunkUploaded(radioStation.getInterfaceMap().get("isChunkUploaded"), "application/x-zip-compressed",
                        token, remotePath, fileHash, uploadId, partNumber, columnKey);

        // While disabled, the observable is never subscribed, so no request is made for this part.
        if (uploadEnabled) {
            observable.subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    progressListener.onProgress(0, 0);
                    TalkingDataConstants.onEvent(context, "投稿-判断zip分片是否上传", e.toString());
                    LogUtil.e("======isChunkUploaded error   " + e);
                }

                @Override
                public void onNext(Object o) {
                    final IsChunkUploadedBean bean = (IsChunkUploadedBean) o;
                    if (bean.isError) {
                        progressListener.onProgress(0, 0);
                        TalkingDataConstants.onEvent(context, "投稿-判断zip分片是否上传", "");
                    } else if (bean.isUploaded) {
                        uploadedChunkCount += 1;
                        if (uploadedChunkCount == chunkCount) {
                            completeUpload();
                        }
                        progressListener.onProgress(fileSize, chunkSize);
                    } else {
                        // The server-supplied date and authorization are passed through unchanged
                        // as headers of the PUT.
                        putChunk(partNumber, b, bean.date, bean.authorization);
                    }
                }
            });
        }
    }

    /**
     * 上传分片
     */
    private void putChunk(final int partNumber, final byte[] b, String date, String authorization) {
        LogUtil.w("======= b.length : " + b.length);
        if (!uploadEnabled) {
            return;
        }
        String apiUrl;

        // Appends the part number and upload id with & when uploadUrl already carries a query
        // string, and with ? otherwise.
        if (uploadUrl.contains("?")) {
            apiUrl = uploadUrl + "&partNumber=" + partNumber + "&uploadId=" + uploadId;
        } else {
            apiUrl = uploadUrl + "?partNumber=" + partNumber + "&uploadId=" + uploadId;
        }

        LogUtil.d("apiUrl== " + apiUrl);
        HttpClient client = new DefaultHttpClient();
        HttpPut put = new HttpPut(apiUrl);
        try {
            // The entity reports the bytes written of this part against fileSize as the total.
            ProgressByteArrayEntity progressByteArrayEntity = new ProgressByteArrayEntity(b, new ProgressListener() {
                @Override
                public void onProgress(long hasWrittenLen, long totalLen) {
                    progressListener.onProgress(fileSize, hasWrittenLen);
                    LogUtil.e("====" + partNumber + "hasWrittenLen: " + hasWrittenLen + " totalLen :" + totalLen);
                }
            });

            put.setEntity(progressByteArrayEntity);
            put.addHeader("x-oss-date", date);
            put.addHeader("Content-Type", "application/x-zip-compressed");
            put.addHeader("Authorization", authorization);
            HttpResponse response = client.execute(put);
            // Only status 200 leads to recording the part; other statuses report failure, and
            // thrown exceptions report failure too.
            if (response.getStatusLine().getStatusCode() == 200) {
                String data = EntityUtils.toString(response.getEntity(), "utf-8");
                LogUtil.d("response == " + data);
                // Converts the 1-based part number back to the 0-based index that the report call
                // sends.
                reportChunkUploaded(partNumber - 1);
            } else {
                progressListener.onProgress(0, 0);
                TalkingDataConstants.onEvent(context, "投稿-上传zip分片", response.getStatusLine().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressListener.onProgress(0, 0);
        } finally {
            // A new client is made for each part, so its connections are released here whether the
            // PUT succeeded or threw.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 上报已经上传的分片
     */
    private void reportChunkUploaded(int partNumber) {
        if (uploadEnabled) {
            ApiManager.getInstance()
                    .uploadChunk(radioStation.getInterfaceMap().get("multipartUpload"), token, remotePath,
                            fileHash, partNumber, columnKey, new NetTaskCallBack() {
                                @Override
                                public void onPre() {

                                }

                                @Override
                                public void onDone(Object result, Throwable e) {
                                    if (e == null) {
                                        final IsChunkUploadedBean bean = (IsChunkUploadedBean) result;
                                        if (!bean.isError) {
                                            uploadedChunkCount += 1;
                                            // Only the report that brings the count to exactly
                                            // chunkCount starts the merge.
                                            if (uploadedChunkCount == chunkCount) {
                                                completeUpload();
                                            }
                                        } else {
                                            progressListener.onProgress(0, 0);
                                            TalkingDataConstants.onEvent(context, "投稿-记录zip分片已上传", "");
                                        }
                                    } else {
                                        progressListener.onProgress(0, 0);
                                        TalkingDataConstants.onEvent(context, "投稿-记录zip分片已上传", e.toString());
                                        LogUtil.e("===multipartUpload error: " + e);
                                    }
                                }
                            });
        }
    }

    /**
     * 合并分片
     */
    private void completeUpload() {
        if (uploadEnabled) {
            ApiManager.getInstance()
                    .mergeChunks(radioStation.getInterfaceMap().get("completeMultipartUpload"), token, remotePath,
                            fileHash, chunkCount, columnKey, new NetTaskCallBack() {
                                @Override
                                public void onPre() {

                                }

                                @Override
                                public void onDone(Object result, Throwable e) {
                                    if (e == null) {
                                        final IsChunkUploadedBean bean = (IsChunkUploadedBean) result;
                                        if (bean.isError) {
                                            progressListener.onProgress(0, 0);
                                            TalkingDataConstants.onEvent(context, "投稿-合并zip文件、记录文件已上传", "");
                                        } else {
                                            submitContribution();
                                        }
                                        LogUtil.w("====== " + bean.isError);
                                    } else {
                                        progressListener.onProgress(0, 0);
                                        TalkingDataConstants.onEvent(context, "投稿-合并zip文件、记录文件已上传", e.toString());
                                        LogUtil.w("===completeMultipartUpload error: " + e);
                                    }
                                }
                            });
        }
    }

    /**
     * Takes one of two paths by station type. Type "2" opens a detail page carrying the file path;
     * every other type posts to the contribute endpoint.
     */
    private void submitContribution() {
        String finalMovieName = "";
        try {
            // If encoding fails, the movie name stays empty.
            finalMovieName = URLEncoder.encode(movie.getMovieName(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This branch runs even when uploadEnabled is false. It opens RadioStationDetailActivity
        // with a URL built from baseUrl, which must already end in a query string for the & joins
        // to apply.
        if (radioStation.getType().equalsIgnoreCase("2")) {
            String rs_stationfinalUrl =
                    baseUrl + "&file_path=" + remotePath + "&column_key=" + columnKey + "&movie_name="
                            + finalMovieName + "&token=" + token + "&biz_id=" + radioStation.getRef_id();
            // The token is masked before logging.
            LogUtil.d("== " + rs_stationfinalUrl.replace("&token=" + token, "&token=***"));
            Intent intent = new Intent(context, RadioStationDetailActivity.class);
            intent.putExtra("data_url", rs_stationfinalUrl);
            intent.putExtra("radioName", radioStation.getName());
            context.startActivity(intent);
            dismissListener.onDismiss();
        } else if (uploadEnabled) {
            ApiManager.getInstance()
                    .uploadMovieInfo(radioStation.getInterfaceMap().get("contribute"), token, remotePath,
                            null, columnKey, null, finalMovieName, new NetTaskCallBack() {
                                @Override
                                public void onPre() {

                                }

                                @Override
                                public void onDone(Object result, Throwable e) {
                                    if (e == null) {
                                        final UserInfoBean bean = (UserInfoBean) result;
                                        // Only code 200 counts as success. Any other code shows
                                        // the server's msg, and the dialog is dismissed in every
                                        // outcome.
                                        if (bean.code == 200) {
                                            ToastUtils.shortShow(context, "投稿成功");
                                        } else {
                                            ToastUtils.shortShow(context, bean.msg);
                                            TalkingDataConstants.onEvent(context, "投稿ZIp", bean.msg);
                                        }
                                    } else {
                                        TalkingDataConstants.onEvent(context, "投稿ZIp", e.toString());
                                        ToastUtils.shortShow(context, "投稿失败");
                                        LogUtil.e("===contribute error: " + e);
                                    }
                                    dismissListener.onDismiss();
                                }
                            });
        }
    }

    /**
     * Returns chunkLen bytes starting at startLocation. On an IOException it returns null, or an
     * array that was never filled.
     */
    private byte[] readChunk(int startLocation, int chunkLen) {
        FileChannel fileChannel = null;
        byte[] b = null;
        try {
            RandomAccessFile accessFile = new RandomAccessFile(zipFile, "r");
            fileChannel = accessFile.getChannel();
            MappedByteBuffer inputBuffer =
                    fileChannel.map(FileChannel.MapMode.READ_ONLY, startLocation, chunkLen).load();
            b = new byte[chunkLen];
            // After mapping, remaining equals chunkLen, so the whole region is copied into b.
            if (inputBuffer.remaining() > 0) {
                inputBuffer.get(b, 0, inputBuffer.remaining());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fileChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Mixes each character in by add, shift-left-10 and xor-shift-right-6, then applies a final
     * add/xor/add avalanche. int arithmetic wraps, so the result can be negative.
     */
    private int computeHash(String str) {
        int hash = 0;
        for (int i = 0; i < str.length(); i++) {
            hash += str.charAt(i);
            hash += (hash << 10);
            hash ^= (hash >> 6);
        }
        hash += (hash << 3);
        hash ^= (hash >> 11);
        hash += (hash << 15);
        return hash;
    }
}
