/*
 * Wraps one OkHttp-backed Retrofit interface in a lazily created singleton and sends every public
 * call through execute. Each public method builds an Observable from ScApi and passes it to
 * execute with the caller's NetTaskCallBack. execute subscribes the Observable on the RxJava io
 * scheduler and delivers to the callback on the Android main thread, with Gson turning JSON
 * replies into the bean types. downloadFile adds a map step that streams the response body to disk
 * on the io thread before its Boolean reaches the callback. Failures are logged and reported
 * through the same onDone, paired with a fallback result that is null unless the caller supplies
 * one.
 */
package com.lorravio.omsdk.net;

import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.net.beans.GetDownScUrlBean;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.net.beans.SearchScTypeBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Material-centre ("sc") client: type lists, search pages, signed download links, role motions and
 * file downloads. Each call runs callback.onPre() at once and onDone(result, error) on the main
 * thread.
 */
public class ApiClient {

    interface ScApi {
        @GET("wap-api/sc/search")
        Observable<SearchScBean> searchSc(@Query("type_id") String typeId, @Query("search") String search,
                                          @Query("sc_code") String scCode, @Query("page") int page);

        @GET("wap-api/sc/type")
        Observable<SearchScTypeBean> getScType(@Query("lx_code") String lxCode);

        @GET("wap-api/sc/download")
        Observable<GetDownScUrlBean> downloadSc(@Query("sc_id") String scId, @Query("lx_code") String lxCode);

        @GET("wap-api/sc/role_motion")
        Observable<RoleMotionModel> getRoleMotion(@Query("sc_id") String scId);

        @GET
        @Streaming
        Observable<ResponseBody> downloadFile(@Url String url);
    }

    private static ApiClient instance;
    private final ScApi api;

    private ApiClient() {
        // Each limit is 30 seconds, one for the connect and one for every read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The same server setting BaseUrlManager reads (default: a server on this machine).
        String baseUrl = System.getProperty("lorravio.server", "http://127.0.0.1:8765/");
        // Retrofit requires a base URL ending in "/", so one is appended when missing. Relative
        // paths such as wap-api/sc/search then resolve beneath the root instead of replacing its
        // last segment.
        api = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .build()
                .create(ScApi.class);
    }

    /**
     * The method is synchronized, so two first calls from different threads still build only one
     * client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** → SearchScBean; search and scCode may be null. */
    public void searchSc(String typeId, String search, String scCode, int page, NetTaskCallBack callback) {
        execute(api.searchSc(typeId, search, scCode, page), callback);
    }

    /** → SearchScTypeBean, the types of one material code (SFL001, SFL003, SFL012). */
    public void getScType(String lxCode, NetTaskCallBack callback) {
        execute(api.getScType(lxCode), callback);
    }

    /** → GetDownScUrlBean whose data is a temporary download URL. */
    public void downloadSc(String scId, String lxCode, NetTaskCallBack callback) {
        execute(api.downloadSc(scId, lxCode), callback);
    }

    /** → RoleMotionModel, the motions of a role. */
    public void getRoleMotion(String scId, NetTaskCallBack callback) {
        execute(api.getRoleMotion(scId), callback);
    }

    /** Saves url to savePath (parent folders made) → Boolean.TRUE, or FALSE with the error. */
    public void downloadFile(String url, final String savePath, NetTaskCallBack callback) {
        // The map sits upstream of observeOn, so the file copy runs on the io thread and not the
        // main thread.
        execute(api.downloadFile(url).map(new Func1<ResponseBody, Boolean>() {
            @Override
            public Boolean call(ResponseBody body) {
                File file = new File(savePath);
                // The parent folders must exist before FileOutputStream opens the path, or opening
                // it fails.
                file.getParentFile().mkdirs();
                // try-with-resources closes both the network stream and the file on success and on
                // failure.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the body.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // Deletes the partly written file so a failed download leaves no truncated
                    // copy behind. The wrap is needed because Func1 cannot throw checked
                    // exceptions. RxJava routes the exception to onError, which calls
                    // onDone(FALSE, e).
                    file.delete();
                    throw new RuntimeException(e);
                }
                return Boolean.TRUE;
            }
        }), callback, Boolean.FALSE);
    }

    private void execute(Observable<?> ob, NetTaskCallBack callback) {
        execute(ob, callback, null);
    }

    private void execute(Observable<?> ob, final NetTaskCallBack callback, final Object failure) {
        // onPre runs synchronously on the caller's thread, before the request is even subscribed.
        callback.onPre();
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object t) {
                        // A Retrofit Observable emits a single item, the converted body, so onDone
                        // is called once on success.
                        callback.onDone(t, null);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("ApiClient====" + e);
                        // The caller gets the fallback value together with the error, for example
                        // Boolean.FALSE for downloadFile.
                        callback.onDone(failure, e);
                    }
                });
    }
}
