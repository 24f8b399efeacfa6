/*
 * Retrofit service declaring the app's HTTP calls, most returning RxJava Observables that make the
 * request once subscribed. Fixed paths are resolved against the Retrofit base URL, while @Url
 * methods take a whole URL built by the caller. Many methods share the path do? and differ only in
 * their query map, so the map's entries pick the server operation and the method only fixes the
 * response bean. POST methods here send their parameters in the query string, not in a form body.
 */
package com.lorravio.app.net;

import com.lorravio.app.net.bean.BaseBean;
import com.lorravio.app.net.bean.ColumnListBean;
import com.lorravio.app.net.bean.CompleteMultipartVideoUpload;
import com.lorravio.app.net.bean.EditNameBean;
import com.lorravio.app.net.bean.GetComplaintsReportTypeBean;
import com.lorravio.app.net.bean.IsChunkUploadedBean;
import com.lorravio.app.net.bean.IsFileUploadedBean;
import com.lorravio.app.net.bean.RadioStadionByIdBean;
import com.lorravio.app.net.bean.SaveMovie2YoyaBean;
import com.lorravio.app.net.bean.SaveMovie2YoyaIsOkayBean;
import com.lorravio.app.net.bean.Share2YoyaBean;
import com.lorravio.app.net.bean.Share2YoyaIsApproved;
import com.lorravio.app.net.bean.UpdateInfoBean;
import com.lorravio.app.net.bean.UserInfoBean;
import com.lorravio.app.net.bean.YoyaUserBean;
import com.lorravio.omsdk.net.beans.RadioStationApiRespBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ServerApi {

    /**
     * 根据Sid获取指定的电台内容
     *
     * @return 存放所搜索电台内容的数据，具体请参照JSON格式接口返回内容
     */
    @GET("wap-api/serviceprovider/get?")
    Observable<RadioStadionByIdBean> getRadioStationById(@Query("sid") String sid);

    /**
     * 根据搜索内容，查找电台源列表
     *
     * @param keyword   内容关键字
     * @param classType 分类ID:电台分类表所对应类型ID
     * @return 存放所搜索电台内容的数据，具体请参照JSON格式接口返回内容
     */
    @GET("wap-api/serviceprovider/list?")
    Observable<RadioStationApiRespBean> searchRadioStations(@Query("keyword") String keyword, @Query("type") String classType);


    /**
     * Multipart upload to a caller-given URL; each map key becomes a part name with its
     * RequestBody as content.
     */
    @Multipart
    @POST
    Observable<CompleteMultipartVideoUpload> uploadFilePart(@Url String url, @PartMap Map<String, RequestBody> map);

    /**
     * POST with every parameter in the query string and no request body.
     */
    @POST("do?")
    Observable<UpdateInfoBean> getAppUpdateInfo(@QueryMap Map<String, String> params);

    /**
     * The fixed query in the path is kept, and the map entries are added after it.
     */
    @Multipart
    @POST("do?action=wap/movie&start=api&op=file_upload")
    Observable<CompleteMultipartVideoUpload> uploadMovieFile(@PartMap Map<String, RequestBody> map, @QueryMap Map<String, String> params);

    @GET
    @Streaming
    Call<ResponseBody> downloadStream(@Url String url);

    @POST("do?")
    Observable<YoyaUserBean> getYoyaUser(@QueryMap Map<String, String> params);

    @POST
    Observable<UserInfoBean> getUserInfo(@Url String url);

    /**
     * Typed as Object, so the caller gets whatever the converter makes from the response, with no
     * bean.
     */
    @GET("do?")
    Observable<Object> queryStatus(@QueryMap Map<String, String> params);

    @GET
    Observable<ColumnListBean> getColumnList(@Url String url);

    @GET("do?")
    Observable<IsChunkUploadedBean> checkChunkUploaded(@QueryMap Map<String, String> params);

    @GET
    Observable<IsFileUploadedBean> checkFileUploaded(@Url String url);

    @GET("do?")
    Observable<IsChunkUploadedBean> getChunkStatus(@QueryMap Map<String, String> params);

    @GET
    Observable<IsChunkUploadedBean> getChunkUploadInfo(@Url String url);

    @GET("do?")
    Observable<IsChunkUploadedBean> getChunkUploadState(@QueryMap Map<String, String> params);

    @GET
    Observable<IsChunkUploadedBean> getChunkQueryStatus(@Url String url);

    @GET("do?")
    Observable<SaveMovie2YoyaBean> saveMovieToYoya(@QueryMap Map<String, String> params);

    @GET
    Observable<IsChunkUploadedBean> getChunkInfoByUrl(@Url String url);

    @GET("do?")
    Observable<EditNameBean> editName(@QueryMap Map<String, String> params);

    @GET
    Observable<UserInfoBean> submitContribution(@Url String url);

    @GET("do?")
    Observable<SaveMovie2YoyaIsOkayBean> checkSaveMovieToYoya(@QueryMap Map<String, String> params);

    /**
     * Unlike downloadStream this is not streaming, so the whole body is read into memory before it
     * is emitted.
     */
    @GET
    Observable<ResponseBody> downloadResource(@Url String url);

    @GET("do?")
    Observable<ResponseBody> publishMovie(@QueryMap Map<String, String> params);

    @GET("do?")
    Observable<Share2YoyaIsApproved> checkShareApproved(@QueryMap Map<String, String> params);

    @GET("do?")
    Observable<CompleteMultipartVideoUpload> uploadMovieComplete(@QueryMap Map<String, String> params);

    /**
     * Uses the verifyCode path, not do?, and returns the raw body with no conversion to a bean.
     */
    @GET("verifyCode?")
    Observable<ResponseBody> requestVerifyCode(@QueryMap Map<String, String> params);

    /**
     * Another POST that sends only query parameters, with no body.
     */
    @POST("do?")
    Observable<SaveMovie2YoyaIsOkayBean> submitYoyaStatus(@QueryMap Map<String, String> params);

    @GET("do?")
    Observable<Share2YoyaBean> shareToYoya(@QueryMap Map<String, String> params);

    /**
     * Unlike the do? calls, these two use fixed wap-api paths; the query map still carries all
     * parameters.
     */
    @GET("wap-api/jubao/getJubaoTypeList")
    Observable<GetComplaintsReportTypeBean> getComplaintTypes(@QueryMap Map<String, String> params);

    /**
     * The complaint data goes in the query string of the POST, and the reply is read as BaseBean.
     */
    @POST("wap-api/jubao/addJubao")
    Observable<BaseBean> submitComplaint(@QueryMap Map<String, String> params);
}
