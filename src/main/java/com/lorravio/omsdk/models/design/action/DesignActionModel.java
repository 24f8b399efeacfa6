/*
 * Base class of every design action. It holds shared identity, asset, link and timing fields, all
 * as strings, plus ACTION_TYPE string constants for the kinds of action. Because it implements
 * Serializable, subclasses inherit that; any field object they add must also be serializable for a
 * write to succeed.
 */
package com.lorravio.omsdk.models.design.action;

import java.io.Serializable;

public class DesignActionModel implements Serializable {


    /**
     * The constants are String objects, so checks against them should use equals rather than ==.
     */
    public static final String ACTION_TYPE_PHOTOS = "photos";

    public static final String ACTION_TYPE_VIDEO = "video";

    public static final String ACTION_TYPE_CHAT = "chat";


    public static final String ACTION_TYPE_MOVE = "move";

    public static final String ACTION_TYPE_TURNED = "turned";

    public static final String ACTION_TYPE_VOICEOVER = "voiceover";

    public static final String ACTION_TYPE_LEISURE = "leisure";


    public static final String ACTION_TYPE_PUBLIC = "public";

    public static final String ACTION_TYPE_BGSOUND = "bgsound";

    public static final String ACTION_TYPE_CAMERA = "camera";

    public static final String ACTION_TYPE_FM = "fm";

    public static final String ACTION_TYPE_TOP = "topEffect";

    public static final String ACTION_TYPE_END = "endEffect";

    public String actionName;
    public String actionID;
    public String actionType;
    public String nodeType;

    public String ftype;
    public String ipmark;
    public String styleID;
    public String size;

    public String assID;
    public String assName;
    public String url;

    public String elementID;
    public String nextActionID;

    /**
     * Timing values are kept as strings; callers must parse them before doing arithmetic.
     */
    public String runtime;
    public String actime;
    public String delay;
    public String endDelay;


}
