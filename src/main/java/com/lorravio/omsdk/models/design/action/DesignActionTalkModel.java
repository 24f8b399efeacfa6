/*
 * Talk role action: direction, position, target state time, spoken content, sound id, and caption
 * and face display flags. faceobj describes the face asset shown, including its cutnum, vt and
 * position.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionTalkModel extends DesignRoleActionModel{

    public String originalDirection;
    public String x;
    public String y;
    public String targetStateTime;
    public String content;

    public String soundID;

    public String showCaption;
    public String faceshow;
    public FaceobjBean faceobj;


    public static class FaceobjBean{
        public String assID;
        public String assName;
        public String ftype;
        public String ipmark;
        public String styleID;
        public String size;
        public String url;
        public String cutnum;
        public String vt;
        public String x;
        public String y;
    }

}
