/*
 * Gathers the HTTP calls to several back ends behind a lazily created singleton. Each public
 * method builds either query text appended to a caller-supplied prefix or a parameter map, gets a
 * Retrofit ServerApi for one BaseUrlManager base URL through createService, and then either passes
 * the resulting Observable to execute or returns it for the caller to subscribe to. execute calls
 * the NetTaskCallBack's onPre, runs the request on a new thread and reports the single result or
 * the error through onDone on the Android main thread. Services from createService share one
 * OkHttpClient whose logging interceptor masks credential values before they are logged. The
 * chunked upload steps (file check, per-chunk check, chunk upload, merge or complete) are separate
 * calls that the caller must run in order.
 */
package com.lorravio.app.net;

import com.lorravio.app.BaseApplication;
import com.lorravio.app.net.bean.IsChunkUploadedBean;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.net.interfaces.RetrofitCallback;
import com.lorravio.omsdk.net.override.DownLoadFileResponseBody;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiManager {

    /**
     * Applied to the connect, write and read timeouts of the shared client; downloadWithProgress
     * builds its own client and does not use it.
     */
    private final int timeoutSeconds = 30;
    /**
     * Pipe-separated alternation spliced into both masking patterns below, so a key added here is
     * masked in query form and in JSON form alike; matching is case-insensitive through the (?i)
     * flag.
     */
    private static final String CREDENTIAL_KEYS =
            "user_pwd|password|token|SSO_COOKIE|_SESSIONID_COOKIE_NAME|ck_ClientId|mobile_code|valid_code";
    /**
     * Matches key=value where the key starts the text or follows ?, & or whitespace, so
     * "mytoken=x" is left alone while "&token=x" matches; the value runs up to the next & or
     * whitespace, and group 1 keeps the "key=" prefix.
     */
    private static final Pattern CREDENTIAL_PARAM = Pattern.compile(
            "(?i)((?:^|[?&\\s])(?:" + CREDENTIAL_KEYS + ")=)[^&\\s]*");
    /**
     * Matches a JSON string member such as "password" : "abc" up to, but not including, the
     * closing quote; group 1 keeps everything through the opening quote of the value.
     */
    private static final Pattern CREDENTIAL_JSON = Pattern.compile(
            "(?i)(\"(?:" + CREDENTIAL_KEYS + ")\"\\s*:\\s*\")[^\"]*");
    /**
     * Shared by every Retrofit instance that createService builds, so all of them get the same
     * timeouts and the masking logger.
     */
    private OkHttpClient httpClient;
    /**
     * One thread, shared by every downloadWithProgress call, so Retrofit callbacks of concurrent
     * downloads run one after another on that thread rather than on the main thread.
     */
    private final ExecutorService downloadCallbackExecutor = Executors.newFixedThreadPool(1);
    /**
     * Filled lazily by getInstance; the constructor is private, so getInstance is the only way to
     * create it.
     */
    public static ApiManager instance;

    private ApiManager() {
        // Level BODY logs request and response lines, headers and bodies, which is why each logged
        // line is passed through maskCredentials first.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String s) {
                        LogUtil.i("OkHttp====Message: " + maskCredentials(s));
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
    }

    /**
     * Masks query-style values first, then JSON-style ones, and returns null for null input.
     * Example: "a=1&token=abc&b=2" becomes "a=1&token=***&b=2", and {"password" : "secret"}
     * becomes {"password" : "***"} with the closing quote kept because the JSON pattern stops
     * before it.
     */
    private static String maskCredentials(String s) {
        if (s == null) {
            return null;
        }
        String masked = CREDENTIAL_PARAM.matcher(s).replaceAll("$1***");
        return CREDENTIAL_JSON.matcher(masked).replaceAll("$1***");
    }

    /**
     * Encodes with URLEncoder in form style, so "a b&c" becomes "a+b%26c". A null value returns
     * null, and string concatenation then writes it as the text "null". UTF-8 is always available
     * on the JVM, so the catch branch only returns the raw value as a fallback.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private ServerApi createService(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(ServerApi.class);
    }

    /**
     * onPre runs on the calling thread before the subscription starts; the request runs on a new
     * thread and results arrive on the main thread. onDone gets (item, null) for each emitted item
     * or (null, error) on failure, and onCompleted does nothing, so a successful call reports only
     * through onNext.
     */
    private void execute(Observable ob, final NetTaskCallBack callback) {
        callback.onPre();
        ob.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object t) {
                        callback.onDone(t, null);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the Throwable and its message are logged; the message check below
                        // is skipped when the message is null, but onDone is still called.
                        LogUtil.e("====" + e);
                        LogUtil.e("====" + e.getMessage());
                        if (e.getMessage() != null) {
                            // Messages are lower-cased before matching, so both the connect
                            // failure and the host-lookup failure show the same short toast asking
                            // the user to connect to the right network, before the callback hears
                            // of the error.
                            if (e.getMessage().toLowerCase().contains("failed to connect to")) {
                                ToastUtils.shortShow(BaseApplication.appContext, "连接失败，请连接对应网络");
                            } else if (e.getMessage().toLowerCase().contains("unable to resolve host")) {
                                ToastUtils.shortShow(BaseApplication.appContext, "连接失败，请连接对应网络");
                            }
                        }
                        callback.onDone(null, e);

                    }
                });
    }


    /**
     * ApiManager实例
     */
    public static ApiManager getInstance() {
        // Lazy creation without synchronization; the first call builds the shared client, and
        // every later call returns the same object.
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * 下载文件
     */
    public void downloadFile(final String fileUrl, final String savePath, final NetTaskCallBack callback){
        String domainSuffix = ".com";
        String baseUrl = fileUrl.contains(domainSuffix) ? fileUrl.split(".com")[0] + domainSuffix : fileUrl.substring(0, fileUrl.lastIndexOf("/") + 1);
        Observable<ResponseBody> value = createService(baseUrl).downloadResource(fileUrl);
        // The caller's onPre runs here because the inner callback given to execute has an empty
        // onPre.
        if (callback != null) {
            callback.onPre();
        }
        execute(value, new NetTaskCallBack() {
            @Override
            public void onPre() {

            }

            @Override
            public void onDone(Object t, Throwable throwable) {
                //请求成功
                if (throwable == null) {
                    // On success the whole body is read into memory with bytes() inside the Task
                    // and written to savePath by FileUtil.saveFile; the Task returns false on any
                    // exception, and that boolean decides whether the caller gets onDone(true,
                    // null) or onDone(false, null).
                    if (t instanceof ResponseBody) {
                        ResponseBody rb = (ResponseBody) t;
                        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
                            @Override
                            public Object run() {
                                try {
                                    FileUtil.saveFile(savePath, rb.bytes());
                                } catch (Exception e) {
                                    LogUtil.e("saveFileFromResponseBody:::::" + e.getMessage());
                                    return false;
                                }
                                return true;
                            }
                        }, new RxAndroidUtils.AsyncTaskCallBack() {
                            @Override
                            public void onPreRun() {

                            }

                            @Override
                            public void onDone(Object t) {
                                if (callback != null)
                                    if ((boolean) t) {
                                        callback.onDone(true, null);
                                    } else {
                                        callback.onDone(false, null);
                                    }
                            }

                            @Override
                            public void onError(Throwable err) {
                                if (callback != null)
                                    callback.onDone(false, err);
                            }
                        });
                    }
                } else {
                    // A request failure is reported as onDone(false, throwable) rather than the
                    // (null, throwable) form execute uses elsewhere.
                    if (callback != null)
                        callback.onDone(false, throwable);
                    LogUtil.e("saveFileFromResponseBody:::::" + throwable.getMessage());

                }
            }
        });
    }

    /**
     * 查询电台列表
     */
    public void queryRadioStation(String keyword, String pageNum, final NetTaskCallBack callback) {
        // Paged station search on the radio-station base URL; keyword and page number are passed
        // to the service method as given.
        Observable value = createService(BaseUrlManager.BASE_URL_RADIO_STATION).searchRadioStations(keyword, pageNum);
        execute(value, callback);
    }

    /**
     * 获取指定id电台信息
     */
    public void getRadioStation(String stationId, final NetTaskCallBack callback) {
        Observable value = createService(BaseUrlManager.BASE_URL_RADIO_STATION)
                .getRadioStationById(stationId);
        execute(value, callback);
    }

    /**
     * 检查app是否有新版本
     */
    public void checkAppUpdate(String appName, int curBuildNo, final NetTaskCallBack callback) {
        // Parameters go in a map; the build number is turned into a string by concatenation with
        // "".
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "api/public_all");
        map.put("start", "app_update_info");
        map.put("app_os", "Android");
        map.put("app_name", appName);
        map.put("cur_bulid_no", curBuildNo + "");
        Observable value = createService(BaseUrlManager.YOYA_URL_LOGIN).getAppUpdateInfo(map);
        execute(value, callback);
    }

    /**
     * 下载文件
     */
    public <T> Call downloadWithProgress(String url, final RetrofitCallback<T> callback) {
        // A fresh client, so it has neither the 30-second timeouts nor the masking logger of the
        // shared one. Its interceptor replaces every response body with a DownLoadFileResponseBody
        // that is given the same callback, so the callback sees the body as it is read.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(
                        new DownLoadFileResponseBody(originalResponse.body(), callback)).build();
            }
        });

        ExecutorService executorService = downloadCallbackExecutor;

        // No RxJava call adapter is added here, so downloadStream is expected to return a plain
        // Call, which is enqueued with the callback and returned so the caller can cancel it.
        ServerApi httpServerApi = new Retrofit.Builder().client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BaseUrlManager.SERVER)
                .callbackExecutor(executorService)
                .build()
                .create(ServerApi.class);

        Call call = httpServerApi.downloadStream(url);
        call.enqueue(callback);
        return call;
    }

    /**
     * 通过账号密码登录
     */
    public void loginByPassword(String pre_url, String userCode, String userPwd, String deviceCode, final NetTaskCallBack callback) {
        // Every appended parameter starts with "&", so pre_url must already carry a query string.
        // User code, password and device code are form-encoded; platform_code is fixed to "app".
        // Only pre_url is logged on the next line, so these values do not appear in that log
        // entry.
        String prepareUrl = pre_url + "&user_code=" + encodeQueryValue(userCode) + "&user_pwd=" + encodeQueryValue(userPwd) + "&device_code=" + encodeQueryValue(deviceCode) + "&platform_code=app";
        LogUtil.d("=====url " + pre_url);
        Observable value = createService(BaseUrlManager.BASE_URL_LOGIN).getUserInfo(prepareUrl);
        execute(value, callback);
    }

    /**
     * 输入userId和token，获得栏目列表和biz
     */
    public void verifyToken(String pre_url, String biz, String userId, String token, final NetTaskCallBack callback) {
        // Unlike the login call, user id, token and biz id are appended as given without
        // encodeQueryValue, so they must already be safe in a query string.
        String prepareUrl = pre_url + "&user_id=" + userId + "&token=" + token + "&biz_id=" + biz;
        LogUtil.d("=====url " + pre_url);
        Observable value = createService(BaseUrlManager.BASE_URL_LOGIN).getColumnList(prepareUrl);
        execute(value, callback);
    }

    /**
     * 上传文件准备
     */
    public void queryUploadInfo(String pre_url, String ext, String token, String remotePath, String fileHash, String column_key, final NetTaskCallBack callback) {
        // Only mainKey (remote path) and hashKey (file hash) are encoded; ext, token and
        // column_key are appended raw.
        String prepareUrl = pre_url + "&ext=" + ext + "&mainKey=" + encodeQueryValue(remotePath) + "&hashKey=" + encodeQueryValue(fileHash) + "&token=" + token + "&column_key=" + column_key;
        LogUtil.d("=====url " + pre_url);
        Observable value = createService(BaseUrlManager.BASE_URL_LOGIN).checkFileUploaded(prepareUrl);
        execute(value, callback);
    }

    /**
     * 上传文件状态检查
     */
    public Observable<IsChunkUploadedBean> isChunkUploaded(String pre_url, String resType, String token, String remotePath, String fileHash, String uploadId, int chunk, String column_key) {
        String prepareUrl = pre_url + "&type=" + resType + "&mainKey=" + encodeQueryValue(remotePath) + "&hashKey=" + encodeQueryValue(fileHash) + "&uploadId=" + uploadId + "&chunk=" + chunk + "&token=" + token + "&column_key=" + column_key;
        LogUtil.d("=====url " + pre_url);
        return createService(BaseUrlManager.BASE_URL_LOGIN).getChunkUploadInfo(prepareUrl);
    }

    /**
     * 上传文件分片
     */
    public void uploadChunk(String pre_url, String token, String remotePath, String fileHash, int chunk, String column_key, final NetTaskCallBack callback) {
        // Same prefix rules as the other upload steps: remote path and hash encoded, chunk index
        // written as a decimal number, token and column_key raw.
        String prepareUrl = pre_url + "&mainKey=" + encodeQueryValue(remotePath) + "&hashKey=" + encodeQueryValue(fileHash) + "&chunk=" + chunk + "&token=" + token + "&column_key=" + column_key;
        LogUtil.d("=====url " + pre_url);
        Observable value = createService(BaseUrlManager.BASE_URL_LOGIN).getChunkQueryStatus(prepareUrl);
        execute(value, callback);
    }

    /**
     * 合并分片
     */
    public void mergeChunks(String pre_url, String token, String remotePath, String fileHash, int chunks, String column_key, final NetTaskCallBack callback) {
        // Sends the total chunk count, so it belongs after every chunk from the upload step has
        // been sent.
        String prepareUrl = pre_url + "&mainKey=" + encodeQueryValue(remotePath) + "&hashKey=" + encodeQueryValue(fileHash) + "&chunks=" + chunks + "&token=" + token + "&column_key=" + column_key;
        LogUtil.d("=====url " + pre_url);
        Observable value = createService(BaseUrlManager.BASE_URL_LOGIN).getChunkInfoByUrl(prepareUrl);
        execute(value, callback);
    }

    /**
     * 上传电影信息
     */
    public void uploadMovieInfo(String pre_url, String token, String filePath, String iconPath, String column_key, String type, String name, final NetTaskCallBack callback) {
        // None of these values go through encodeQueryValue, so a movie name containing "&" or a
        // space would change the query.
        String prepareUrl = pre_url + "&file_path=" + filePath + "&icon_path=" + iconPath + "&column_key=" + column_key + "&movie_name=" + name + "&token=" + token + "&type=" + type;
        LogUtil.d("=====url " + pre_url);
        Observable value = createService(BaseUrlManager.BASE_URL_LOGIN).submitContribution(prepareUrl);
        execute(value, callback);
    }

    /**
     * 上传图片
     */
    public void uploadImage(String pre_url, String token, String type_id, String column_key, File file, final NetTaskCallBack callback) {
        String prepareUrl = pre_url + "&type_id=" + type_id + "&token=" + token + "&column_key=" + column_key;
        Map<String, RequestBody> imageMap = new HashMap<>();
        imageMap.put("file", RequestBody.create(MediaType.parse("image/*"), file));
        imageMap.put("image\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        Map<String, String> map = new HashMap<>();
        map.put("type_id", type_id);
        map.put("token", token);
        map.put("column_key", column_key);
        // Only the query prefix and imageMap reach the service call.
        Observable observable = createService(BaseUrlManager.BASE_URL_LOGIN).uploadFilePart(prepareUrl, imageMap);
        execute(observable, callback);
    }

    /**
     * 账号和密码登录
     */
    public void loginWithAccount(String account, String password, String loginType, String session_id, String deviceCode, final NetTaskCallBack callback) {
        // Sent as a parameter map to the login base URL; password and ck_ClientId are among
        // CREDENTIAL_KEYS, so the logger masks them.
        Map<String, String> map = new HashMap<>();
        map.put("action", "api/public_all");
        map.put("start", "login");
        map.put("user_name", account);
        map.put("device_code", deviceCode);
        map.put("platform_code", "app");
        map.put("password", password);
        map.put("login_type", loginType);
        map.put("ck_ClientId", session_id);
        Observable value = createService(BaseUrlManager.YOYA_URL_LOGIN).getYoyaUser(map);
        execute(value, callback);
    }

    /**
     * 检查多媒体状态
     */
    public void checkZipUploaded(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, final NetTaskCallBack callback) {
        // Starts the zip upload flow; it differs from checkMp4Uploaded only in the ext value. The
        // three session values SSO_COOKIE, ck_ClientId and _SESSIONID_COOKIE_NAME travel in every
        // upload-host request below and are all masked in logs.
        Map<String, String> map = new HashMap<>();
        map.put("action", "mutipart_upload");
        map.put("start", "isFileUploaded_public");
        map.put("ext", "zip");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).queryStatus(map);
        execute(observable, callback);
    }

    /**
     * 检查id对应的分片是否已经上传
     */
    public Observable<IsChunkUploadedBean> isZipChunkUploaded(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, String uploadId, int chunk) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "mutipart_upload");
        map.put("start", "isChunkUploaded_public");
        map.put("type", "application/x-zip-compressed");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("uploadId", uploadId);
        map.put("chunk", chunk + "");
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        return createService(BaseUrlManager.YOYA_URL_UPLOAD).checkChunkUploaded(map);
    }

    /**
     * 上传分片
     */
    public void uploadMultipartChunk(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, int chunk, final NetTaskCallBack callback) {
        // Sends the chunk index as a decimal string with the same remote path and hash used for
        // the file check.
        Map<String, String> map = new HashMap<>();
        map.put("action", "mutipart_upload");
        map.put("start", "multipartUpload_public");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("chunk", chunk + "");
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).getChunkStatus(map);
        execute(observable, callback);
    }

    /**
     * 完成上传
     */
    public void completeMultipartUpload(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, int chunks, final NetTaskCallBack callback) {
        // Sends the total chunk count to finish a zip upload after all chunks are sent.
        Map<String, String> map = new HashMap<>();
        map.put("action", "mutipart_upload");
        map.put("start", "completeMultipartUpload_public");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("chunks", chunks + "");
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).getChunkUploadState(map);
        execute(observable, callback);
    }

    /**
     * 修改资源名称
     */
    public void renameMovie(String ssoCookie, String clientId, String sessionId, String movieId, String name, final NetTaskCallBack callback) {
        // Renames a movie by id through the op field of the movie API on the upload host.
        Map<String, String> map = new HashMap<>();
        map.put("action", "wap/movie");
        map.put("start", "api");
        map.put("op", "movie_nameedit");
        map.put("movie_id", movieId);
        map.put("name", name);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).editName(map);
        execute(observable, callback);
    }

    /**
     * 资源转sc
     */
    public void saveMovie(String ssoCookie, String clientId, String sessionId, String movieId, String movieName, String filePath, final NetTaskCallBack callback) {
        // Same movie API with a different op, carrying id, name and file path.
        Map<String, String> map = new HashMap<>();
        map.put("action", "wap/movie");
        map.put("start", "api");
        map.put("op", "lorraVioSaveMovie");
        map.put("movie_id", movieId);
        map.put("movie_name", movieName);
        map.put("file_path", filePath);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).saveMovieToYoya(map);
        execute(observable, callback);
    }

    /**
     * sc转资源转码检查
     */
    public void checkMovieReady(String ssoCookie, String clientId, String sessionId, String movieId, String time, final NetTaskCallBack callback) {
        // The time value is passed through as given; repeated calls can poll readiness of the
        // movie saved by saveMovie.
        Map<String, String> map = new HashMap<>();
        map.put("action", "wap/movie");
        map.put("start", "api");
        map.put("op", "getLorraVioIsOkay");
        map.put("movie_id", movieId);
        map.put("time", time);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).checkSaveMovieToYoya(map);
        execute(observable, callback);
    }

    /**
     * 申请授权
     */
    public void publishMovie(String ssoCookie, String clientId, String sessionId, String movieId, final NetTaskCallBack callback) {
        // Sends fixed values for bs_code (empty), share_type, is_replace and show_status, with
        // only the movie id coming from the caller.
        Map<String, String> map = new HashMap<>();
        map.put("action", "wap/movie");
        map.put("start", "api");
        map.put("op", "movie_publish");
        map.put("bs_code", "");
        map.put("share_type", "1");
        map.put("is_replace", "1");
        map.put("show_status", "0");
        map.put("movie_id", movieId);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).publishMovie(map);
        execute(observable, callback);
    }

    /**
     * 查询审核结果
     */
    public void checkPublishStatus(String ssoCookie, String clientId, String sessionId, String refId, final NetTaskCallBack callback) {
        // Queries by ref_id rather than movie id, so the caller must hold the reference returned
        // by an earlier publish or share step.
        Map<String, String> map = new HashMap<>();
        map.put("action", "wap/movie");
        map.put("start", "api");
        map.put("op", "checkPublishStatus");
        map.put("ref_id", refId);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).checkShareApproved(map);
        execute(observable, callback);
    }

    /**
     * 视频上传准备
     */
    public void checkMp4Uploaded(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, final NetTaskCallBack callback) {
        // Same request as checkZipUploaded except that ext is "mp4".
        Map<String, String> map = new HashMap<>();
        map.put("action", "mutipart_upload");
        map.put("start", "isFileUploaded_public");
        map.put("ext", "mp4");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).queryStatus(map);
        execute(observable, callback);
    }

    /**
     * 检查视频分片是否已经上传
     */
    public Observable<IsChunkUploadedBean> isMp4ChunkUploaded(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, String uploadId, int chunk) {
        // Same as isZipChunkUploaded except that the type is "video/mp4".
        Map<String, String> map = new HashMap<>();
        map.put("action", "mutipart_upload");
        map.put("start", "isChunkUploaded_public");
        map.put("type", "video/mp4");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("uploadId", uploadId);
        map.put("chunk", chunk + "");
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        return createService(BaseUrlManager.YOYA_URL_UPLOAD).checkChunkUploaded(map);
    }

    /**
     * 上传分片
     */
    public void uploadMp4Chunk(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, int chunk, final NetTaskCallBack callback) {
        // Builds exactly the same map as uploadMultipartChunk and calls the same service method.
        Map<String, String> map = new HashMap<>();
        map.put("action", "mutipart_upload");
        map.put("start", "multipartUpload_public");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("chunk", chunk + "");
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).getChunkStatus(map);
        execute(observable, callback);
    }

    /**
     * 完成视频上传
     */
    public void completeMovieUpload(String ssoCookie, String clientId, String sessionId, String remotePath, String fileHash, int chunks, String name, String size, final NetTaskCallBack callback) {
        // Unlike completeMultipartUpload, this one targets the movie action and adds fixed type,
        // type_id and sc_lx values plus the caller's file name and size, all as strings.
        Map<String, String> map = new HashMap<>();
        map.put("action", "wap/movie");
        map.put("start", "completeMultipartUpload_public");
        map.put("type", "sc");
        map.put("type_id", "SFL006");
        map.put("mainKey", remotePath);
        map.put("hashKey", fileHash);
        map.put("chunks", chunks + "");
        map.put("file_name", name);
        map.put("size", size);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        map.put("sc_lx", "31");
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).uploadMovieComplete(map);
        execute(observable, callback);
    }

    /**
     * 上传封面
     */
    public void uploadVideoCover(String ssoCookie, String clientId, String sessionId, String typeId, File file, final NetTaskCallBack callback) {
        // Same two-part image layout as uploadImage, but here the string map with the cover type
        // and session values is passed to the service call as well.
        Map<String, RequestBody> imageMap = new HashMap<>();
        imageMap.put("file", RequestBody.create(MediaType.parse("image/*"), file));
        imageMap.put("image\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        Map<String, String> map = new HashMap<>();
        map.put("type", "videoCover");
        map.put("type_id", typeId);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).uploadMovieFile(imageMap, map);
        execute(observable, callback);
    }

    /**
     * 共享
     */
    public void shareVideo(String ssoCookie, String clientId, String sessionId, String movieId, String movieName, String typeId, final NetTaskCallBack callback) {
        // Apart from id, name and share_id from the caller, every field is a fixed value, all sent
        // as strings.
        Map<String, String> map = new HashMap<>();
        map.put("action", "api/api");
        map.put("start", "api");
        map.put("op", "share");
        map.put("is_video", "1");
        map.put("res_type", "20");
        map.put("code", "900");
        map.put("share_type", "1");
        map.put("show_status", "0");
        map.put("id", movieId);
        map.put("name", movieName);
        map.put("share_id", typeId);
        map.put("SSO_COOKIE", ssoCookie);
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", sessionId);
        Observable observable = createService(BaseUrlManager.YOYA_URL_UPLOAD).shareToYoya(map);
        execute(observable, callback);
    }

    /**
     * The client id fills both ck_ClientId and _SESSIONID_COOKIE_NAME, so the code fetched here is
     * tied to that id; sendMobileCode and registerByMobile pass their client id the same way.
     */
    public void fetchCaptcha(String clientId, final NetTaskCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("codeType", "2");
        map.put("ck_ClientId", clientId);
        map.put("_SESSIONID_COOKIE_NAME", clientId);
        Observable verifyResult = createService(BaseUrlManager.YOYA_URL_LOGIN).requestVerifyCode(map);
        execute(verifyResult, callback);
    }

    /**
     * The captcha answer goes in valid_code, which the logger masks.
     */
    public void sendMobileCode(String mobile, String valid_code, String client_id, final NetTaskCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "api/public_all");
        map.put("start", "register_send_mobilecode");
        map.put("_SESSIONID_COOKIE_NAME", client_id);
        map.put("mobile", mobile);
        map.put("valid_code", valid_code);
        map.put("ck_ClientId", client_id);
        Observable messageResult = createService(BaseUrlManager.YOYA_URL_LOGIN).submitYoyaStatus(map);
        execute(messageResult, callback);
    }

    /**
     * mobile_code and password are both in CREDENTIAL_KEYS, so the logger masks them; register_app
     * and from_pc are fixed.
     */
    public void registerByMobile(String mobile, String mobileCode, String password, String client_id, final NetTaskCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "api/public_all");
        map.put("start", "register_direct_mobile");
        map.put("mobile", mobile);
        map.put("mobile_code", mobileCode);
        map.put("password", password);
        map.put("register_app", "yoya_app");
        map.put("from_pc", "0");
        map.put("ck_ClientId", client_id);
        map.put("_SESSIONID_COOKIE_NAME", client_id);
        Observable messageResult = createService(BaseUrlManager.YOYA_URL_LOGIN).submitYoyaStatus(map);
        execute(messageResult, callback);
    }

    /**
     * 请求举报类型
     */
    public void getPlatformConfig(final NetTaskCallBack callback) {
        // Uses the radio-station base URL with a fixed platformCode as its only parameter.
        Map<String, String> map = new HashMap<>();
        map.put("platformCode", "lorravio");
        Observable observable = createService(BaseUrlManager.BASE_URL_RADIO_STATION).getComplaintTypes(map);
        execute(observable, callback);
    }

    /**
     * 举报
     */
    public void reportComplaint(String jubaoContactWay,
                                String jubaoDesc,
                                String jubaoType,
                                String jubaoTypeID,
                                final NetTaskCallBack callback) {
        // The four values are sent exactly as the caller passes them; nothing here checks whether
        // they are empty.
        Map<String, String> map = new HashMap<>();
        map.put("jubao_desc", jubaoDesc);
        map.put("jubao_contact_way", jubaoContactWay);
        map.put("jubao_type", jubaoType);
        map.put("jubao_type_id", jubaoTypeID);
        Observable observable = createService(BaseUrlManager.BASE_URL_RADIO_STATION).submitComplaint(map);
        execute(observable, callback);
    }
}
