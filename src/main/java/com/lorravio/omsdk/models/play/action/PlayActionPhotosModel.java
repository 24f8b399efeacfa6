/*
 * Photo slideshow action: an effect mode, a per-photo switch time, a total time and the list of
 * photo beans from the design model.
 */
package com.lorravio.omsdk.models.play.action;

import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;

import java.util.List;

public class PlayActionPhotosModel extends PlayActionModel {

    public String effectMode;
    public String actime;
    public String switchTime;
    public List<DesignActionPhotosModel.photoBean> list;

    public PlayActionPhotosModel(String actionID, String effectMode, String switchTime, String runTime, List<DesignActionPhotosModel.photoBean> list) {
        this.actionID = actionID;
        this.runtime = runTime;
        // actime and runtime both take runTime.
        this.actime = runTime;
        this.effectMode = effectMode;
        this.switchTime = switchTime;
        actionType = "photos";
        this.list = list;
    }

    /**
     * Photo description with type, ID, name, URL and size.
     */
    public static class PlayPhotoBean {

        public String type;
        public String id;
        public String name;
        public String url;
        public String size;
    }
}
