/*
 * Holds a radio station list response, with code, msg and a Data block of a count and station
 * entries, and maps it to RadioStationModel objects. toRadioStationList walks data.item in order
 * and copies each entry into one model. It flattens the two list fields into strings: interfaces
 * into a JSON array string and url into a semicolon-terminated string.
 */
package com.lorravio.omsdk.net.beans;

import com.google.gson.Gson;
import com.lorravio.omsdk.db.model.RadioStationModel;

import java.util.ArrayList;
import java.util.List;

public class RadioStationApiRespBean {

    public int code;
    public String msg;
    public Data data;

    public static class RadioStationInterface {
        public String api_code;
        public String api_uri;

    }

    public class RadioStationBean {
        public String name;
        public String logo;
        public String provider;
        public String sid;
        public String intro;
        public String app_web;
        public String app_schema;
        public List<RadioStationInterface> interfaces;
        public String ref_id;
        public String is_sj;
        public String type;
        public String status;
        public String modify_time;
        public List<String> url;
        public String can_upload;
    }


    public class Data {
        public int item_count;
        public List<RadioStationBean> item;
    }


    /**
     * Preconditions: data is non-null, and whenever item_count is non-zero, item is non-null. An
     * item_count of 0 returns an empty list without reading item; otherwise the loop follows
     * item's own size, not item_count.
     */
    public List<RadioStationModel> toRadioStationList() {
        List<RadioStationModel> list = new ArrayList<>();
        if (data.item_count != 0) {
            for (RadioStationBean bean : data.item) {
                RadioStationModel model = new RadioStationModel();
                model.setName(bean.name);
                // Fields are renamed on the way: logo goes into webUrl, app_web into detailUrl and
                // sid into id.
                model.setWebUrl(bean.logo);
                model.setProvider(bean.provider);
                model.setId(bean.sid);
                model.setIntro(bean.intro);
                model.setDetailUrl(bean.app_web);
                model.setAppSchema(bean.app_schema);

                // Example: one interface with api_code "a" and api_uri "/x" becomes
                // [{"api_code":"a","api_uri":"/x"}]. A plain Gson skips null fields inside
                // entries, and a null list is stored as the text "null".
                model.setInterfaces(new Gson().toJson(bean.interfaces));
                model.setRef_id(bean.ref_id);
                model.setIs_sj(bean.is_sj);
                model.setType(bean.type);
                model.setStatus(bean.status);
                model.setModifyTime(bean.modify_time);
                model.setCan_upload(bean.can_upload);
                if (bean.url == null) {
                    model.setUrl("");
                } else {
                    // Example: url ["a","b"] gives "a;b;" because every entry is followed by ";",
                    // and an empty list gives "".
                    String url = "";
                    for (int i = 0; i < bean.url.size(); i++) {
                        url += bean.url.get(i);
                        url += ";";
                    }
                    model.setUrl(url);
                }
                list.add(model);
            }
        }
        return list;
    }
}
