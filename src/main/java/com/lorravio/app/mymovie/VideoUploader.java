/*
 * Uploads a movie's rendered video file to a radio station's server in 2 MB parts and then submits
 * it as a contribution. The constructor finds the local file, computes its fingerprint and asks
 * the server whether that file is already stored. If it is not, each part is read on a two-thread
 * pool, checked with the server, sent by PUT to the returned host when missing, and then recorded.
 * Once the shared uploadedChunkCount reaches chunkCount, the parts are merged, the cover image is
 * uploaded and the contribution is sent. The running flag gates the later network steps, and the
 * chunk, merge and cover failures report (0, 0) progress to the listener.
 */
package com.lorravio.app.mymovie;

import android.content.Context;
import android.content.Intent;

import com.lorravio.app.BaseApplication;
import com.lorravio.app.activity.RadioStationDetailActivity;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.ProgressByteArrayEntity;
import com.lorravio.app.net.bean.CompleteMultipartVideoUpload;
import com.lorravio.app.net.bean.IsChunkUploadedBean;
import com.lorravio.app.net.bean.IsFileUploadedBean;
import com.lorravio.app.net.bean.UserInfoBean;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.interfaces.OnProgressListener;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.net.interfaces.ProgressListener;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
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

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import rx.Observable;
import rx.Subscriber;

public class VideoUploader {

    private Context context;
    private File videoFile;
    private MovieModel movie;
    private String stationId;
    private String columnKey;
    private String contributeUrl;
    private String token;
    private OnProgressListener progressListener;
    private ProgressDialog.DialogShowListener dialogListener;
    /**
     * Loaded by stationId in prepareFile. Its interface map supplies each app-server endpoint used
     * below, and its type decides how contribute finishes.
     */
    private RadioStationModel radioStation;
    //file path on the server
    private String remotePath;
    private long fileSize;
    //chunk size(2M)
    private int chunkSize = 2 * 1024 * 1024;
    //chunk number count
    private int chunkCount;
    //chunks uploaded so far
    private int uploadedChunkCount;
    /**
     * uploadId and uploadHost come from the isFileUploaded response, and putChunk puts both into
     * every part URL.
     */
    private String uploadId;
    private String uploadHost;
    //hash of file name, size and modified time
    private String fileHash;
    /**
     * With two threads, at most two parts are read, checked and sent at once. The pool is shut
     * down right after the parts are queued, so it serves one batch only.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Cleared through setRunning. Each step checks it before it starts a network call, but calls
     * already in flight still deliver their callbacks.
     */
    private boolean running = true;

    /**
     * Construction starts the upload. prepareFile ends by sending the server query, so there is no
     * separate start call, and both listeners must be ready before this constructor runs.
     */
    public VideoUploader(Context context, MovieModel movie, String stationId, String columnKey, String contributeUrl, OnProgressListener progressListener, ProgressDialog.DialogShowListener dialogShowListener) {
        this.context = context;
        this.movie = movie;
        this.stationId = stationId;
        this.columnKey = columnKey;
        this.contributeUrl = contributeUrl;
        this.progressListener = progressListener;
        this.dialogListener = dialogShowListener;

        FilmVideoBiz filmVideoBiz = new FilmVideoBiz(movie.getMovieId());

        // The local video path is the generateVideoUrl of the first entry in the movie's draft
        // metadata list. An empty list throws here.
        prepareFile(filmVideoBiz.getMetadataDraftModel().didianList.get(0).generateVideoUrl);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Sets videoFile, fileSize, remotePath, chunkCount, fileHash and radioStation, then queries
     * the server. It must finish these assignments first because checkFileUploaded reads
     * radioStation's interface map.
     */
    private void prepareFile(String filePath) {
        videoFile = new File(filePath);
        String name = videoFile.getName();
        long lastModify = videoFile.lastModified();
        fileSize = videoFile.length();
        String timeStr = DateTimeUtils.dateToStrLong(new Date(lastModify));
        String yearMonth = DateTimeUtils.getDate("yyyyMM");
        String month = DateTimeUtils.getDate("MM");

        SpUtils spUtils = new SpUtils();
        // The first path guess combines the current yyyyMM and MM values with the user id stored
        // in preferences under this station.
        this.remotePath = "/asset/sc/def/video/wap/" + yearMonth + "/" + month + "/" + spUtils.readData(context, stationId, "user_id");
        // Ceiling division. A file of 5,242,880 bytes leaves 1,048,576 over 2,097,152, so
        // chunkCount is 2 + 1 = 3. An exact multiple gets no extra part.
        this.chunkCount = (int) (fileSize % chunkSize == 0 ? fileSize / chunkSize : fileSize / chunkSize + 1);
        // The file name, size and last-modified time are combined, so an unchanged file yields the
        // same fingerprint on every run. That lets the server recognise a finished or partly
        // finished upload.
        String hashSource = name + fileSize + timeStr;
        fileHash = "" + hashString(hashSource);

        this.radioStation = LocalDataManager.getInstance().getRadioStationDao().query(stationId);

        checkFileUploaded();
    }

    private void checkFileUploaded() {
        SpUtils spUtils = new SpUtils();
        // The token is read once here and reused by every later request and by the contribute URL.
        token = spUtils.readData(context, stationId, "token");
        ApiManager.getInstance().queryUploadInfo(radioStation.getInterfaceMap().get("isFileUploaded"), "mp4", token, remotePath, fileHash, columnKey, new NetTaskCallBack() {


            @Override
            public void onPre() {

            }

            @Override
            public void onDone(Object o, Throwable throwable) {
                if (throwable == null) {
                    IsFileUploadedBean isFileUploadedBean = (IsFileUploadedBean) o;
                    uploadId = isFileUploadedBean.uploadId;
                    uploadHost = isFileUploadedBean.host;
                    remotePath = isFileUploadedBean.filePath;
                    // When the whole file is already stored, full progress is reported and the
                    // flow skips straight to the cover upload.
                    if (isFileUploadedBean.isUploaded) {
                        progressListener.onProgress(chunkCount, chunkCount);
                        uploadCover();
                    } else {
                        LogUtil.w("==countChunk " + chunkCount);
                        for (int i = 0; i < chunkCount; i++) {
                            int chunkSizeReal = chunkSize;
                            // Only the last part can be short. For 5,242,880 bytes, part i = 2 has
                            // 5,242,880 − 4,194,304 = 1,048,576 bytes left, so it uses that size
                            // instead of 2,097,152.
                            if (fileSize - chunkSize * i < chunkSizeReal) {
                                chunkSizeReal = ((int) fileSize) - chunkSize * i;
                            }
                            final int chunkIndex = i;
                            final int chunkSizeFinal = chunkSizeReal;
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The byte offset is chunkIndex × chunkSize, for example
                                    // 4,194,304 for the third part. The part number sent to the
                                    // server is one-based, so that part is 3.
                                    byte[] b = readChunk(chunkIndex * chunkSize, chunkSizeFinal);
                                    uploadChunk(chunkIndex + 1, b);
                                }
                            });
                        }
                        // After shutdown, the tasks already queued still run, but the pool accepts
                        // no new tasks.
                        executor.shutdown();
                    }
                } else {
                    LogUtil.e("===isFileUploaded error: " + throwable);
                    // If the first query fails, no parts are queued and (0, 0) progress is the
                    // only signal.
                    progressListener.onProgress(0, 0);
                }
            }
        });
    }

    /**
     * Asks the app server whether part index is already stored and acts on three outcomes: report
     * an error, count the part, or send it with putChunk. The Observable is built before running
     * is checked, but it is only subscribed while running is true.
     */
    private void uploadChunk(final int index, final byte[] b) {
        Observable<IsChunkUploadedBean> observable = ApiManager.getInstance().isChunkUploaded(radioStation.getInterfaceMap().get("isChunkUploaded"),
                "video/mp4", token, remotePath, fileHash,
                uploadId, index, columnKey);
        if (running) {
            observable.subscribe(new Subscriber<IsChunkUploadedBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    progressListener.onProgress(0, 0);
                    TalkingDataConstants.onEvent(context, "投稿-判断video分片是否上传", e.toString());
                    LogUtil.e("======isChunkUploaded error   " + e);
                }

                @Override
                public void onNext(IsChunkUploadedBean isChunkUploadedBean) {
                    if (isChunkUploadedBean.isError) {
                        progressListener.onProgress(0, 0);
                        TalkingDataConstants.onEvent(context, "投稿-判断video分片是否上传", "");
                    } else if (isChunkUploadedBean.isUploaded) {
                        // A part that is already stored counts toward the total. Whichever part
                        // makes the count equal chunkCount triggers the merge.
                        uploadedChunkCount++;
                        if (uploadedChunkCount == chunkCount) {
                            completeUpload();
                        }
                        progressListener.onProgress(fileSize, chunkSize);
                    } else {
                        // For a missing part, the server supplies the date and authorization
                        // values that sign the PUT to uploadHost.
                        putChunk(index, b, isChunkUploadedBean.date, isChunkUploadedBean.authorization);
                    }
                }
            });
        }
    }

    /**
     * Runs synchronously on a pool thread. It creates a new HttpClient for each part and shuts
     * down that client's connection manager in finally, on success and on failure alike.
     */
    private void putChunk(final int index, final byte[] b, final String date, final String authorization) {
        if (running) {
            String apiUrl;
            // The part number and upload id are appended with & when the host already has a query
            // string, and with ? when it does not.
            if (uploadHost.contains("?")) {
                apiUrl = uploadHost + "&partNumber=" + index + "&uploadId=" + uploadId;
            } else {
                apiUrl = uploadHost + "?partNumber=" + index + "&uploadId=" + uploadId;
            }
            LogUtil.d("apiUrl== " + apiUrl);
            HttpClient client = new DefaultHttpClient();
            HttpPut put = new HttpPut(apiUrl);
            try {
                ProgressByteArrayEntity entity = new ProgressByteArrayEntity(b, new ProgressListener() {
                    @Override
                    public void onProgress(long hasWrittenLen, long totalLen) {
                        // While the part is written, the listener gets fileSize and the bytes of
                        // this part written so far.
                        progressListener.onProgress(fileSize, hasWrittenLen);
                        LogUtil.e("====" + index + "hasWrittenLen: " + hasWrittenLen + " totalLen :" + totalLen);
                    }
                });
                put.setEntity(entity);
                put.addHeader("x-oss-date", date);
                put.addHeader("Content-Type", "video/mp4");
                put.addHeader("Authorization", authorization);
                LogUtil.w("=======index : " + index + " start time : " + System.currentTimeMillis() + "  b.length : " + b.length);
                HttpResponse response = client.execute(put);

                // Only HTTP 200 counts as success. Any other status reports (0, 0) progress, and
                // the part is not counted.
                if (response.getStatusLine().getStatusCode() == 200) {
                    LogUtil.w("=======index : " + index + " end time : " + System.currentTimeMillis());
                    LogUtil.d("response == " + EntityUtils.toString(response.getEntity(), "utf-8"));
                    // The part number is one-based, but it is recorded zero-based: part 3 is
                    // passed as 2.
                    recordMultipartUpload(index - 1);
                } else {
                    progressListener.onProgress(0, 0);
                    TalkingDataConstants.onEvent(context, "投稿-上传video分片", response.getStatusLine().toString());
                }

                Header[] headers = put.getAllHeaders();
                for (int j = 0; j < headers.length; j++) {
                    // the signature must not end up in the log
                    if ("Authorization".equalsIgnoreCase(headers[j].getName())) {
                        LogUtil.d("headers  ==== " + headers[j].getName() + ": ***");
                    } else {
                        LogUtil.d("headers  ==== " + headers[j]);
                    }
                }
            } catch (Exception e) {
                // An exception here is reported as a failure with (0, 0) progress, and this part is
                // never counted.
                progressListener.onProgress(0, 0);
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Tells the app server that a part reached storage. For parts that had to be sent, the counter
     * is incremented here, not in putChunk, so a part counts only after this record succeeds.
     */
    private void recordMultipartUpload(int index) {
        if (running) {
            ApiManager.getInstance().uploadChunk(radioStation.getInterfaceMap().get("multipartUpload"), token, remotePath, fileHash, index, columnKey, new NetTaskCallBack() {
                @Override
                public void onPre() {

                }

                @Override
                public void onDone(Object o, Throwable throwable) {
                    if (throwable == null) {
                        if (!((IsChunkUploadedBean) o).isError) {
                            uploadedChunkCount++;
                            if (uploadedChunkCount == chunkCount) {
                                completeUpload();
                            }
                        } else {
                            progressListener.onProgress(0, 0);
                            TalkingDataConstants.onEvent(context, "投稿-记录video分片已上传", "");
                        }
                    } else {
                        progressListener.onProgress(0, 0);
                        TalkingDataConstants.onEvent(context, "投稿-记录video分片已上传", throwable.toString());
                        LogUtil.e("===multipartUpload error: " + throwable);
                    }
                }
            });
        }
    }

    /**
     * Asks the app server to merge chunkCount parts under fileHash at remotePath. If the response
     * carries no error flag, the flow moves on to the cover upload.
     */
    private void completeUpload() {
        if (running) {
            ApiManager.getInstance().mergeChunks(radioStation.getInterfaceMap().get("completeMultipartUpload"), token, remotePath, fileHash,
                    chunkCount, columnKey, new NetTaskCallBack() {
                        @Override
                        public void onPre() {
                            LogUtil.w("completeMultipartUpload start time : " + System.currentTimeMillis());
                        }

                        @Override
                        public void onDone(Object o, Throwable throwable) {
                            LogUtil.w("completeMultipartUpload end time : " + System.currentTimeMillis());
                            if (throwable == null) {
                                IsChunkUploadedBean isChunkUploadedBean = (IsChunkUploadedBean) o;
                                if (isChunkUploadedBean.isError) {
                                    progressListener.onProgress(0, 0);
                                    TalkingDataConstants.onEvent(context, "投稿-合并video文件、记录文件已上传", "");
                                } else {
                                    uploadCover();
                                }
                                LogUtil.w("======completeMultipartUpload " + isChunkUploadedBean.isError);
                            } else {
                                progressListener.onProgress(0, 0);
                                TalkingDataConstants.onEvent(context, "投稿-合并video文件、记录文件已上传", throwable.toString());
                                LogUtil.e("===completeMultipartUpload error: " + throwable);
                            }
                        }
                    });
        }
    }

    /**
     * iconPath is the server path of the cover, taken from the uploadImage response. The video
     * itself is identified by remotePath.
     */
    private void contribute(String iconPath) {
        //上传视频
        String encodedName = "";
        try {
            // If encoding fails, the name stays empty and is sent that way.
            encodedName = URLEncoder.encode(movie.getMovieName(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For station type "2", every field is passed as a query parameter of contributeUrl and
        // opened in RadioStationDetailActivity, without checking running. Other types post the
        // same fields to the station's contribute endpoint.
        if (radioStation.getType().equalsIgnoreCase("2")) {
            String contributeUrlNew = contributeUrl + "&file_path=" + remotePath + "&column_key=" + columnKey + "&movie_name=" + encodedName + "&token=" + token + "&biz_id=" + radioStation.getRef_id() + "&type=mp4&icon_path=" + iconPath;
            // the token is masked in the log
            LogUtil.d("== " + contributeUrlNew.replace("&token=" + token, "&token=***"));
            Intent intent = new Intent(context, RadioStationDetailActivity.class);
            intent.putExtra("data_url", contributeUrlNew);
            intent.putExtra("radioName", radioStation.getName());
            context.startActivity(intent);
            dialogListener.onDismiss();
        } else {
            if (running) {
                ApiManager.getInstance().uploadMovieInfo(radioStation.getInterfaceMap().get("contribute"),
                        token, remotePath, iconPath, columnKey, "mp4", encodedName, new NetTaskCallBack() {
                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onDone(Object o, Throwable throwable) {
                                if (throwable == null) {
                                    UserInfoBean userInfoBean = (UserInfoBean) o;
                                    // A code of 200 means success. Otherwise the server's msg is
                                    // shown and logged.
                                    if (userInfoBean.code == 200) {
                                        ToastUtils.shortShow(context, "投稿成功");
                                    } else {
                                        ToastUtils.shortShow(context, userInfoBean.msg);
                                        TalkingDataConstants.onEvent(context, "投稿video", userInfoBean.msg);
                                    }
                                } else {
                                    TalkingDataConstants.onEvent(context, "投稿video", throwable.toString());
                                    ToastUtils.shortShow(context, "投稿失败");
                                    LogUtil.e("===contribute error: " + throwable);
                                }
                                // The dialog is dismissed whether the contribution succeeded or
                                // failed.
                                dialogListener.onDismiss();
                            }
                        });
            }
        }
    }

    /**
     * Uploads the movie's icon file from FilePathManager's icon path. The dialog is dismissed as
     * soon as the response arrives, before contribute runs, and a failure shows the throwable's
     * message in a toast.
     */
    private void uploadCover() {
        if (running) {
            ApiManager.getInstance().uploadImage(radioStation.getInterfaceMap().get("videoIconUploadUrl"),
                    token, remotePath, columnKey, new File(FilePathManager.getMoviIconPath(movie.getMovieId())), new NetTaskCallBack() {
                        @Override
                        public void onPre() {
                            LogUtil.w("upVideoCover start time : " + System.currentTimeMillis());
                        }

                        @Override
                        public void onDone(Object o, Throwable throwable) {
                            LogUtil.w("upVideoCover end time : " + System.currentTimeMillis());
                            dialogListener.onDismiss();
                            if (throwable == null) {
                                CompleteMultipartVideoUpload completeMultipartVideoUpload = (CompleteMultipartVideoUpload) o;
                                LogUtil.w("======upVideoCover " + completeMultipartVideoUpload.code + " " + completeMultipartVideoUpload.msg);
                                // The cover's server path is passed on, so the contribution refers
                                // to both the video and its icon.
                                contribute(completeMultipartVideoUpload.data.file_path);
                            } else {
                                progressListener.onProgress(0, 0);
                                TalkingDataConstants.onEvent(context, "投稿-上传video封面", throwable.toString());
                                LogUtil.w("===upVideoCover error: " + throwable);
                                ToastUtils.shortShow(BaseApplication.appContext, throwable.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Maps the byte range from start to start + size read-only, loads it and copies it into a new
     * array of exactly size bytes. It returns null on an IOException and closes the channel in
     * every case.
     */
    private byte[] readChunk(int start, int size) {
        FileChannel fcIn = null;
        try {
            fcIn = new RandomAccessFile(videoFile,"r").getChannel();
            MappedByteBuffer inputBuffer = fcIn.map(FileChannel.MapMode.READ_ONLY, start, size).load();
            byte[] dst = new byte[size];
            // The mapping covers size bytes, so remaining equals size and the whole array is
            // filled.
            if (inputBuffer.remaining() > 0) {
                inputBuffer.get(dst, 0, inputBuffer.remaining());
            }

            return dst;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fcIn != null) {
                    fcIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Mixes each character in turn: add its code, add the value shifted left by 10, then XOR the
     * value shifted right by 6. Three final shift steps spread the bits further. The int
     * arithmetic wraps around, so the result can be negative, and fileHash then keeps the minus
     * sign in its decimal text.
     */
    private int hashString(String message) {
        int p = 0;
        for (int i = 0; i < message.length(); i++) {
            p += message.charAt(i);
            p += (p << 10);
            p ^= (p >> 6);
        }
        p += (p << 3);
        p ^= (p >> 11);
        p += (p << 15);
        return p;
    }
}
