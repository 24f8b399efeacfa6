/*
 * Holds one radio station's fields and maps them to ContentValues columns. setInterfaces parses a
 * JSON array of api_code and api_uri objects into interfaceMap and keeps the raw text in
 * interfaceStr, which is what getContentValues stores. getUrl, getWebUrl and getDetailUrl pass the
 * stored value through HttpUtils.checkUrl on each read, while the setters store values as given.
 * As a Serializable, it carries its fields, interfaceMap included, when serialized.
 */
package com.lorravio.omsdk.db.model;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorravio.omsdk.net.beans.RadioStationApiRespBean;
import com.lorravio.omsdk.utils.HttpUtils;

import java.io.Serializable;
import java.util.HashMap;

public class RadioStationModel implements Serializable {
    private String id;
    private String url;
    private String webUrl;
    private String detailUrl;
    private String appSchema;
    /**
     * The raw JSON text. It is set only in setInterfaces, together with interfaceMap.
     */
    private String interfaceStr;
    /**
     * Built only by setInterfaces and has no setter, so it stays null until that is called.
     */
    private HashMap<String, String> interfaceMap;
    private String name;
    private String intro;
    private String followTime;
    private String localUrl;
    private String provider;
    private String is_sj;
    private String ref_id;
    private String type;
    private String status;
    private String modifyTime;
    private String can_upload;

    /**
     * Stores interfaceStr, not interfaceMap, so rebuilding the map from a stored row means passing
     * that text to setInterfaces. The three URL columns get the checkUrl result rather than the
     * raw field, and unset fields become NULL columns.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("rs_id", getId());
        cv.put("rs_url", getUrl());
        cv.put("rs_name", getName());
        cv.put("rs_logo_web_url", getWebUrl());
        cv.put("rs_logo_local_url", getLocalUrl());
        cv.put("rs_intro", getIntro());
        cv.put("rs_follow_time", getFollowTime());
        cv.put("rs_provider", getProvider());
        cv.put("rs_detail_url", getDetailUrl());
        cv.put("rs_app_schema", getAppSchema());
        cv.put("rs_interface", getInterfaceStr());
        cv.put("ref_id", getRef_id());
        cv.put("is_sj", getIs_sj());
        cv.put("type", getType());
        cv.put("status", getStatus());
        cv.put("modify_time", getModifyTime());
        cv.put("can_upload", getCan_upload());
        return cv;
    }

    public HashMap<String, String> getInterfaceMap() {
        return interfaceMap;
    }

    /**
     * Each element of the JsonArray built from interfaces adds one api_code to api_uri pair, and a
     * repeated api_code keeps the last uri. Both fields are assigned only after the loop, so if
     * any step throws, neither changes.
     */
    public void setInterfaces(String interfaces) {
        Gson gson = new Gson();
        // Text that is valid JSON but not an array makes getAsJsonArray throw. An empty array "[]"
        // gives an empty map.
        JsonArray array = new JsonParser().parse(interfaces).getAsJsonArray();
        HashMap<String, String> map = new HashMap<>();
        for (JsonElement element : array) {
            RadioStationApiRespBean.RadioStationInterface apiInterface = gson.fromJson(element, RadioStationApiRespBean.RadioStationInterface.class);
            // A HashMap takes null keys and values, so an element without api_code is stored under
            // the null key.
            map.put(apiInterface.api_code, apiInterface.api_uri);
        }
        this.interfaceMap = map;

        this.interfaceStr = interfaces;
    }

    public String getInterfaceStr() {
        return interfaceStr;
    }

    public String getFollowTime() {
        return followTime;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Each call runs checkUrl on the raw value. getWebUrl, getDetailUrl and getContentValues get
     * their URLs the same way.
     */
    public String getUrl() {
        return HttpUtils.checkUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebUrl() {
        return HttpUtils.checkUrl(webUrl);
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDetailUrl() {
        return HttpUtils.checkUrl(detailUrl);
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getAppSchema() {
        return appSchema;
    }

    public void setAppSchema(String appSchema) {
        this.appSchema = appSchema;
    }

    public String getRef_id() {
        return ref_id;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public String getIs_sj() {
        return is_sj;
    }

    public void setIs_sj(String is_sj) {
        this.is_sj = is_sj;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getCan_upload() {
        return can_upload;
    }

    public void setCan_upload(String can_upload) {
        this.can_upload = can_upload;
    }
}
