/*
 * Holds a code/msg/data response for one radio station and maps data into a RadioStationModel. The
 * model's url field gets the station's URL list joined into one string.
 */
package com.lorravio.app.net.bean;

import com.google.gson.Gson;
import com.lorravio.omsdk.db.model.RadioStationModel;

import java.util.List;

public class RadioStadionByIdBean {

    public int code;
    public String msg;
    public DataBean data;

    /**
     * Requires data to be non-null. Some names change on the way: logo goes to webUrl, app_web to
     * detailUrl, sid to id and isSj to Is_sj. otherName and create_time are not copied.
     */
    public RadioStationModel toRadioStation() {
        RadioStationModel model = new RadioStationModel();
        model.setName(data.name);
        model.setWebUrl(data.logo);
        model.setProvider(data.provider);
        model.setId(data.sid);
        model.setIntro(data.intro);
        model.setDetailUrl(data.app_web);
        model.setAppSchema(data.app_schema);
        // The interfaces list is stored as a JSON array string through Gson; a null list becomes
        // the text "null".
        model.setInterfaces(new Gson().toJson(data.interfaces));

        model.setRef_id(data.ref_id);
        model.setIs_sj(data.isSj);
        model.setType(data.type);
        model.setStatus(data.status);
        model.setModifyTime(data.modify_time);
        model.setCan_upload(data.can_upload);
        // Every URL is followed by ";", so ["a","b"] becomes "a;b;". A null list gives "", and so
        // does an empty one, because the loop never runs.
        if (data.url == null) {
            model.setUrl("");
        } else {
            String urlStr = "";
            for (int i = 0; i < data.url.size(); i++) {
                urlStr += data.url.get(i);
                urlStr += ";";
            }
            model.setUrl(urlStr);
        }

        return model;
    }

    public static class DataBean {
        public String sid;
        public String name;
        public String provider;
        public String logo;
        public String otherName;
        public String intro;
        public String app_web;
        public String app_schema;
        public String type;
        public List<InterfacesBean> interfaces;
        public List<String> url;
        public String isSj;
        public String status;
        public String create_time;
        public String modify_time;

        public String ref_id;
        public String can_upload;

        public static class InterfacesBean {
            public String api_id;
            public String api_uri;
            public String api_code;
            public String sid;
        }
    }
}
