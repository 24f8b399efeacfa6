/*
 * Static factory methods that build the design model objects (actions, sounds, places, scenes,
 * elements) with fixed defaults. Most numbers and flags are stored as strings, and most action
 * builders set nodeType "after" with delay "0". The opening, closing and video place builders call
 * the action and scene builders and return a finished place. The scene builders read scene records
 * from LocalDataManager, and when the target file is missing they start a background thread to
 * copy it, without waiting for it to finish. The only shared state is the static hideString, which
 * the two text helpers use to add or strip a hidden marker.
 */
package com.lorravio.omsdk.models.design;

import com.badlogic.gdx.math.Vector2;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.design.action.DesignActionBgSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionCameraModel;
import com.lorravio.omsdk.models.design.action.DesignActionEndModel;
import com.lorravio.omsdk.models.design.action.DesignActionFMModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionMoveModel;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;
import com.lorravio.omsdk.models.design.action.DesignActionPublicModel;
import com.lorravio.omsdk.models.design.action.DesignActionTalkModel;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.models.design.action.DesignActionVideoModel;
import com.lorravio.omsdk.models.design.action.DesignActionVoiceOverModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementPropModel;
import com.lorravio.omsdk.models.design.element.DesignElementRoleModel;
import com.lorravio.omsdk.models.design.element.DesignElementTextModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.Uuid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DesignModelHelper {
    /**
     * Public, static and not final: addHideTipToFontText and RemoveHideTipFromFontText both read
     * it, so assigning a new value changes what both of them append and strip.
     */
    public static String hideString = "（隐藏）";


    /**
     * 初始化一个普通走路action实例对象(targetDot为空)
     * @return DesignActionMoveModel
     */
    public static DesignActionMoveModel initOneWalkActionModel(String renwuID) {
        // renwuID is the only value the caller supplies. Speed defaults to "150", and actime and
        // runtime stay empty, unlike the common and camera builders, which use "1000". targetDot,
        // originalDot and actionID are left empty for the caller to fill.
        DesignActionMoveModel relativeMoveActionModel = new DesignActionMoveModel();

        relativeMoveActionModel.renwuID = renwuID;
        relativeMoveActionModel.targetDot = "";
        relativeMoveActionModel.walkDirection = "";
        relativeMoveActionModel.speed = "150";
        relativeMoveActionModel.chatshow = "0";
        relativeMoveActionModel.soundID = "";
        relativeMoveActionModel.showCaption = "0";
        relativeMoveActionModel.content = "";
        relativeMoveActionModel.targetMotionType = "";
        relativeMoveActionModel.originalDot = "";

        relativeMoveActionModel.actionID = "";
        relativeMoveActionModel.actionType = "move";
        relativeMoveActionModel.actionName = "走路";
        relativeMoveActionModel.nextActionID = "";
        relativeMoveActionModel.delay = "0";
        relativeMoveActionModel.endDelay = "0";
        relativeMoveActionModel.nodeType = "after";
        relativeMoveActionModel.actime = "";
        relativeMoveActionModel.runtime = "";
        relativeMoveActionModel.elementID = "";

        relativeMoveActionModel.assID = "";
        relativeMoveActionModel.assName = "";
        relativeMoveActionModel.url = "";
        relativeMoveActionModel.size = "";
        relativeMoveActionModel.ipmark = "";
        relativeMoveActionModel.ftype = "";
        relativeMoveActionModel.styleID = "";

        return relativeMoveActionModel;
    }


    /**
     * 创建一个通用action（除走路action外）
     */
    public static DesignActionPublicModel initCommonActionModel() {
        // Each position, scale, alpha and timing field of the common action is set to an empty
        // string, and actime and runtime are both set to "1000".
        DesignActionPublicModel publicActionModel = new DesignActionPublicModel();
        publicActionModel.actionID = "";

        publicActionModel.actionType = "public";
        publicActionModel.actionName = "通用动作";
        publicActionModel.nextActionID = "";
        publicActionModel.delay = "0";
        publicActionModel.endDelay = "0";
        publicActionModel.nodeType = "after";
        publicActionModel.actime = "1000";
        publicActionModel.runtime = "1000";
        publicActionModel.elementID = "";

        publicActionModel.assID = "";
        publicActionModel.assName = "";
        publicActionModel.url = "";
        publicActionModel.size = "";
        publicActionModel.ipmark = "";
        publicActionModel.ftype = "";
        publicActionModel.styleID = "";

        publicActionModel.originalDot = "";
        publicActionModel.originalScale = "";
        publicActionModel.originalAlpha = "";
        publicActionModel.targetDot = "";
        publicActionModel.targetScale = "";
        publicActionModel.targetAlpha = "";
        publicActionModel.motionType = "";
        publicActionModel.playTime = "";
        publicActionModel.repeat = "";
        publicActionModel.dir = "";

        return publicActionModel;
    }

    /**
     * 镜头action
     */
    public static DesignActionCameraModel initCameraActionModel(String originalDX, String originalDY, String originalDScaleX, String originalDScaleY) {
        // The camera move starts from the offset and scale the caller passes in and ends at offset
        // 0,0 and scale 1,1. The pair op "3" and label "快速" is fixed here.
        DesignActionCameraModel cameraActionModel = new DesignActionCameraModel();

        cameraActionModel.actionID = "";
        cameraActionModel.actionType = "camera";
        cameraActionModel.actionName = "镜头";
        cameraActionModel.nextActionID = "";
        cameraActionModel.delay = "0";
        cameraActionModel.endDelay = "0";
        cameraActionModel.nodeType = "after";
        cameraActionModel.actime = "1000";
        cameraActionModel.runtime = "1000";
        cameraActionModel.elementID = "";

        cameraActionModel.assID = "";
        cameraActionModel.assName = "";
        cameraActionModel.url = "";
        cameraActionModel.size = "";
        cameraActionModel.ipmark = "";
        cameraActionModel.ftype = "";
        cameraActionModel.styleID = "";

        cameraActionModel.playTime = "1000";
        cameraActionModel.targetDX = "0";
        cameraActionModel.targetDY = "0";
        cameraActionModel.targetDScaleX = "1";
        cameraActionModel.targetDScaleY = "1";

        cameraActionModel.originalDX = originalDX; //设置真实的值
        cameraActionModel.originalDY = originalDY; //设置真实的值
        cameraActionModel.originalDScaleX = originalDScaleX; //设置真实的值
        cameraActionModel.originalDScaleY = originalDScaleY; //设置真实的值
        cameraActionModel.op = "3";
        cameraActionModel.label = "快速";

        return cameraActionModel;
    }


    /**
     * 对话
     */
    public static DesignActionTalkModel initChatActionModel(String renwuId, String duration, String actionID, String targetMotionType, String originalDirection, Vector2 vector) {
        // duration fills actime and runtime, while the content field itself is set empty below.
        DesignActionTalkModel mDesignActionTalkModel = new DesignActionTalkModel();
        // The face bean is attached to faceobj before its fields are filled in. Because faceobj
        // holds the same object, the empty values set below still show up through it.
        DesignActionTalkModel.FaceobjBean mFaceobjBean = new DesignActionTalkModel.FaceobjBean();

        mDesignActionTalkModel.actionID = actionID;
        mDesignActionTalkModel.actionType = "chat";
        mDesignActionTalkModel.actionName = "说话";
        mDesignActionTalkModel.nextActionID = "";
        mDesignActionTalkModel.delay = "0";
        mDesignActionTalkModel.endDelay = "0";
        mDesignActionTalkModel.nodeType = "after";
        mDesignActionTalkModel.actime = ""+duration;
        mDesignActionTalkModel.runtime = ""+duration;
        mDesignActionTalkModel.elementID = renwuId;

        mDesignActionTalkModel.assID = "";
        mDesignActionTalkModel.assName = "";
        mDesignActionTalkModel.url = "";
        mDesignActionTalkModel.size = "";
        mDesignActionTalkModel.ipmark = "1";
        mDesignActionTalkModel.ftype = "mp3";
        mDesignActionTalkModel.styleID = "";

        mDesignActionTalkModel.renwuID = renwuId;
        mDesignActionTalkModel.originalDirection = originalDirection;
        mDesignActionTalkModel.targetMotionType = targetMotionType;
        mDesignActionTalkModel.targetStateTime = "-1";
        // The float coordinates are turned into text by string concatenation, so a vector of (120,
        // 45.5) gives x "120.0" and y "45.5".
        mDesignActionTalkModel.x = "" + vector.x+"";
        mDesignActionTalkModel.y = "" + vector.y+"";
        // Here showCaption is the text "false", while the walk builder uses "0" for the same kind
        // of flag.
        mDesignActionTalkModel.showCaption = "false";
        mDesignActionTalkModel.faceshow = "0";
        mDesignActionTalkModel.content = "";
        mDesignActionTalkModel.faceobj = mFaceobjBean;

        mFaceobjBean.assID = "";
        mFaceobjBean.styleID = "";
        mFaceobjBean.size = "";
        mFaceobjBean.ftype = "";
        mFaceobjBean.cutnum = "";
        mFaceobjBean.url = "";
        mFaceobjBean.assName = "";
        mFaceobjBean.vt = "";
        mFaceobjBean.x = "";
        mFaceobjBean.y = "";
        mFaceobjBean.ipmark = "";

        return mDesignActionTalkModel;
    }



    public static DesignSoundModel initSoundModel(String renwuId, final String fullPath, String duration, String actionID) {
        // Builds a recorded sound (isRecord "1", soundSign "0") in mp3 format. The full path goes
        // both into url and into the carryjson record.
        DesignSoundModel mDesignSoundModel = new DesignSoundModel();
        mDesignSoundModel.soundID = "";
        mDesignSoundModel.soundText = "";
        mDesignSoundModel.renwuID = renwuId;
        mDesignSoundModel.dubID = "";
        mDesignSoundModel.soundSign = "0";
        mDesignSoundModel.isRecord = "1";

        mDesignSoundModel.spd = "normal";
        mDesignSoundModel.vol = "normal";
        mDesignSoundModel.ttsid = "";
        mDesignSoundModel.ftype = "mp3";
        // The duration also becomes the end of the kept range below.
        mDesignSoundModel.duration = duration;
        mDesignSoundModel.size = "";

        mDesignSoundModel.url = fullPath;

        //carryjson
        DesignSoundModel.SoundData mSoundDataCarryjson = new DesignSoundModel.SoundData();
        // carryjson keeps the original path and duration next to the kept range, so the range can
        // later be compared against the whole file.
        mSoundDataCarryjson.old_path = fullPath;
        mSoundDataCarryjson.old_duration = duration;
        mSoundDataCarryjson.old_size = "";
        mSoundDataCarryjson.start_time = "0";
        mSoundDataCarryjson.end_time = duration;

        mDesignSoundModel.carryjson = mSoundDataCarryjson;

        return mDesignSoundModel;
    }


    public static DesignActionBgSoundModel initBgsoundActionModel(String url, String duration, String actionID,String mAssID,String mAssName) {
        // The background music plays once (soundTimes "1") at volume "40" and does not cross
        // scenes. Its cut range runs from "0" to the full duration, so a duration of "90000" gives
        // soundcutEnd "90000".
        DesignActionBgSoundModel mDesignActionBgSoundModel =  new DesignActionBgSoundModel();
        mDesignActionBgSoundModel.actionID = actionID;
        mDesignActionBgSoundModel.actionType = "bgsound";
        mDesignActionBgSoundModel.actionName = "背景音乐";
        mDesignActionBgSoundModel.nextActionID = "";
        mDesignActionBgSoundModel.delay = "0";
        mDesignActionBgSoundModel.endDelay = "0";
        mDesignActionBgSoundModel.nodeType = "after";
        mDesignActionBgSoundModel.actime = duration+"";
        mDesignActionBgSoundModel.runtime = duration+"";
        mDesignActionBgSoundModel.elementID = "";

        mDesignActionBgSoundModel.assID = mAssID;
        mDesignActionBgSoundModel.assName = mAssName;
        mDesignActionBgSoundModel.url = url;
        mDesignActionBgSoundModel.size = "";
        mDesignActionBgSoundModel.ipmark = "1";
        mDesignActionBgSoundModel.ftype = "mp3";
        mDesignActionBgSoundModel.styleID = "";

        mDesignActionBgSoundModel.soundTimes = "1";
        mDesignActionBgSoundModel.soundVolume = "40";
        mDesignActionBgSoundModel.duration = duration;
        mDesignActionBgSoundModel.crossScene = "0";
        mDesignActionBgSoundModel.soundcutStart = "0";
        mDesignActionBgSoundModel.soundcutEnd = duration;

        return  mDesignActionBgSoundModel;
    }



    /**
     * 初始化一个旁白action实例对象的
     * @param duration 旁白时长
     * @param actionID 旁白对应的action的ID
     * @param soundID 配音ID
     * @param url 配音路径
     * @return 旁白action
     */
    public static DesignActionVoiceOverModel initVoiceOverActionModel(String duration, String actionID, String soundID,String url) {
        // The narrator role is always "tiprole". The caller's soundID is stored both as soundID
        // and as assID, and the duration fills actime and runtime.
        DesignActionVoiceOverModel item = new DesignActionVoiceOverModel();
        item.content = "";
        item.showCaption = "false";
        item.soundID = soundID;

        item.renwuID = "tiprole";
        item.actionID = actionID;
        item.actionType = "voiceover";
        item.actionName = "旁白";

        item.nextActionID = "";
        item.delay = "0";
        item.endDelay = "0";
        item.nodeType = "after";
        item.actime = ""+duration;
        item.runtime = ""+duration;
        item.elementID = "";
        item.assID = soundID;
        item.assName = "";
        item.url = url;
        item.size = "";
        item.ipmark = "1";
        item.ftype = "mp3";
        item.styleID = "";

        return item;
    }



    /**
     * 视频action
     *初始化视频action模块要添加的字段信息
     */
    public static DesignActionVideoModel initVideoActionModel(String actionID,String assID,String assName,String url,
                                                              long duration,String size,String thumbnail_url) {
        // The long duration becomes decimal text in actime, runtime, duration and cropEndTime, so
        // 15300 gives "15300" in all four. videoVolume is the int 100.
        DesignActionVideoModel actionVideoModel = new DesignActionVideoModel();

        actionVideoModel.actionID = actionID;
        actionVideoModel.actionType = "video";
        actionVideoModel.actionName = "视频";
        actionVideoModel.nextActionID = "";
        actionVideoModel.delay = "0";
        actionVideoModel.endDelay = "0";
        actionVideoModel.nodeType = "after";
        actionVideoModel.actime = duration+"";
        actionVideoModel.runtime = duration+"";
        actionVideoModel.elementID = "";

        actionVideoModel.assID = assID;
        actionVideoModel.assName = assName;
        actionVideoModel.url = url;
        actionVideoModel.size = size;
        actionVideoModel.ipmark = "";
        actionVideoModel.ftype = "";
        actionVideoModel.styleID = "";

        actionVideoModel.uploadTpye= "";//上传类型
        actionVideoModel.isScenePlay= "";//是否作为场景播放
        actionVideoModel.content="";
        actionVideoModel.videoVolume=100;//视频音量	百分比值
        actionVideoModel.carryjson="";
        actionVideoModel.thumbnail_url=thumbnail_url;
        actionVideoModel.duration=duration+"";//视频时长	单位毫秒
        actionVideoModel.cropStartTime="0"; //默认裁剪范围 0-视频时长
        actionVideoModel.cropEndTime=duration+"";
        // Each video action made here starts with draft set to true.
        actionVideoModel.draft = true;

        return actionVideoModel;
    }


    //片头
    public static DesignDiDianModel initDidianTopModel(String title,String director) {
        // The opening place gets the fixed ID DiDianId_Top, runtime "3000", itemSort "0", and a
        // single topEffect action with the fixed ID "top_act_zoomin" that carries the title and
        // director as htmlText.
        DesignDiDianModel mDesignDiDianModel = new DesignDiDianModel();
        mDesignDiDianModel.didianID = DesignDiDianModel.DiDianId_Top;
        mDesignDiDianModel.nodeType = "auto";
        mDesignDiDianModel.delay = "0";
        mDesignDiDianModel.startActionID = "";
        mDesignDiDianModel.runtime = "3000";
        mDesignDiDianModel.runtimeok = "1";
        mDesignDiDianModel.itemSort = "0";

        mDesignDiDianModel.bgColor = "0xffffff";

        mDesignDiDianModel.selectbgColor = "0";

        DesignActionTopModel designActionTopModel = new DesignActionTopModel();
        designActionTopModel.actionType="topEffect";
        designActionTopModel.effectMode="springFestival"; //effectMode 为特效
        designActionTopModel.actionID="top_act_zoomin";//action_id

        DesignActionTopModel.DataBean dataBean = new DesignActionTopModel.DataBean();
        DesignActionTopModel.DataBean.TitleBean titleBean = new DesignActionTopModel.DataBean.TitleBean();
        titleBean.htmlText = title; //文本
        DesignActionTopModel.DataBean.AuthorBean authorBean = new DesignActionTopModel.DataBean.AuthorBean();
        authorBean.htmlText = director; //作者
        dataBean.title = titleBean;
        dataBean.author = authorBean;

        designActionTopModel.data=dataBean;

        mDesignDiDianModel.action.add(designActionTopModel);

        // The scene is built last with type 4. The closing builder passes 5, so each type picks
        // its own background name from LocalDataManager.
        mDesignDiDianModel.scene = initTopEndSceneModel(4);


        return mDesignDiDianModel;
    }



    //片尾
    public  static DesignDiDianModel initDidianEndModel(String title,String cast) {
        // Same shape as the opening place: the fixed ID DiDianId_End, runtime "3000", and a single
        // scroll endEffect action with the fixed ID "end_act_scroll" that holds the title and cast
        // text.
        DesignDiDianModel mDesignDiDianModel = new DesignDiDianModel();
        mDesignDiDianModel.didianID = DesignDiDianModel.DiDianId_End;
        mDesignDiDianModel.nodeType = "auto";
        mDesignDiDianModel.delay = "0";
        mDesignDiDianModel.startActionID = "";
        mDesignDiDianModel.runtime = "3000";
        mDesignDiDianModel.runtimeok = "1";
        mDesignDiDianModel.itemSort = "0";

        // 地点背景色
        mDesignDiDianModel.bgColor = "0xffffff";

        //地点是否被选中过 1是0否
        mDesignDiDianModel.selectbgColor = "0";

        DesignActionEndModel designActionTopModel = new DesignActionEndModel();
        designActionTopModel.actionType="endEffect";
        designActionTopModel.effectMode="scroll"; //effectMode 为特效
        designActionTopModel.actionID="end_act_scroll";//action_id

        DesignActionEndModel.DataBean.TitleBean titleBean = new DesignActionEndModel.DataBean.TitleBean();
        titleBean.htmlText = title;
        DesignActionEndModel.DataBean.CastBean castBean = new DesignActionEndModel.DataBean.CastBean();
        castBean.htmlText = cast;

        DesignActionEndModel.DataBean dataBean = new DesignActionEndModel.DataBean();
        dataBean.cast = castBean;
        dataBean.title = titleBean;
        designActionTopModel.data=dataBean;

        mDesignDiDianModel.action.add(designActionTopModel);

        mDesignDiDianModel.scene = initTopEndSceneModel(5);

        return mDesignDiDianModel;
    }

    /**
     * The background file lives in the download folder of the shared opening/closing scene, under
     * the name that getTopEndSceneBgName returns for this type. The returned model uses that name
     * as its ID, the scene's name, the relative path in both path slots, and the size as text.
     */
    public static DesignSceneModel initTopEndSceneModel(int type) {
        //与topEnd 相对应的场景信息
        final ScModel scModel = LocalDataManager.getInstance().getTopEndSceneModel();
        //指定一个特别的路径在dowload 路径下面
        final File destSceneFile = new File(scModel.getDownloadPath() + File.separator + LocalDataManager.getInstance().getTopEndSceneBgName(type));
        // The parent folders are created at once on the calling thread. The copy of the bundled
        // asset "data/<name>" runs on a new thread, and this method returns without waiting, so
        // the file may still be missing or incomplete when the model is first used.
        if (!destSceneFile.exists()) {
            File parentFolder = new File(destSceneFile.getParent());
            if (!parentFolder.exists()) {
                parentFolder.mkdirs();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.copyAsses(LocalDataManager.getInstance().getContext(), "data" + File.separator + LocalDataManager.getInstance().getTopEndSceneBgName(type), scModel.getDownloadPath(), destSceneFile.getName());
                }
            }).start();

        }
        // Both path fields hold the path relative to FilePathManager, not the absolute destination
        // path.
        String relativate_path = FilePathManager.getRelativiePath(destSceneFile.getPath());
        return new DesignSceneModel(LocalDataManager.getInstance().getTopEndSceneBgName(type), scModel.getName(), relativate_path, relativate_path, scModel.getSize() + "", "");
    }

    //地点场景
    public static DesignSceneModel initSceneModel() {
        // Copies the default scene file from the material folder (MATERIAL_PATH + download path)
        // to the production folder (PRODUCTION_PATH + share path) on a new thread when the target
        // is missing. It returns a model pointing at the production copy's relative path right
        // away.
        final ScModel scModel = LocalDataManager.getInstance().getDefaultSceneModel();
        final File oriFilePath = new File(FilePathManager.MATERIAL_PATH + scModel.getDownloadPath());
        final File  toFile = new File(FilePathManager.PRODUCTION_PATH + scModel.getShareLocalPath());
        if (!toFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.copyFile(oriFilePath, toFile);

                }
            }).start();
        }
        String relativate_path = FilePathManager.getRelativiePath(toFile.getPath());
        return new DesignSceneModel(scModel.getId(), scModel.getName(), relativate_path, relativate_path, scModel.getSize() + "", "");
    }


    /**
     * The type name is resolved with ELEMENT_TYPE.valueOf, which throws IllegalArgumentException
     * for a name that isn't a constant of that enum. "role" builds a role model and "text" builds
     * a text model.
     */
    public static DesignElementModel initElementModel(String roleOrProp, String elementID, Vector2 vector, int width, int height,String scale ,String layer) {
        DesignElementModel element = null;
        DesignElementModel.ELEMENT_TYPE date =DesignElementModel.ELEMENT_TYPE.valueOf(roleOrProp);
        switch (date){
            case role:{
                element = new DesignElementRoleModel();
                break;
            }

            case text:{
                element = new DesignElementTextModel();
                break;
            }
        }

        element.elementID = elementID;
        element.type = date.name();
        // assetsID is the four-letter text "null", not a null reference. Rotation starts at "0"
        // and alpha at "1", and the int width and height become text such as 200 giving "200".
        element.assetsID = "null";
        element.x = vector.x+"";
        element.y = vector.y+"";
        element.scale = scale;
        element.rotation = "0";
        element.alpha = "1";
        element.width = width+"";
        element.height = height+"";
        element.layer = layer;
        element.linkState = "";

        return element;
    }

    /**
     * The material's ID is written to both assetsID and materialID. Position, scale and layer are
     * not set here.
     */
    public static DesignElementPropModel initPropElementModel(PropScModel material) {
        DesignElementPropModel element = new DesignElementPropModel();

        element.assetsID = material.getId();
        element.materialID = material.getId();
        element.materialName = material.getName();
        element.url = material.getShareLocalPath();
        element.size = String.valueOf(material.getSize());

        return  element;
    }




    /**
     * The boolean isDraw is stored as "1" or "0". The long size and the int revise count are
     * stored as decimal text, so 2048 gives "2048".
     */
    public static void setElementTextValue(DesignElementTextModel designElementTextModel, String htmlText, String align, boolean isDraw, String mTxtimgID, long mTxtimgSize, String txtimgfileName,int txtimgRevise) {
        designElementTextModel.align =align;
        designElementTextModel.setHtmlText(htmlText);

        if (isDraw){
            designElementTextModel.isdraw = "1";
        }else {
            designElementTextModel.isdraw = "0";
        }
        designElementTextModel.txtimgID = mTxtimgID;
        designElementTextModel.txtimgfileName = txtimgfileName;
        designElementTextModel.size = mTxtimgSize+"";
        designElementTextModel.txtimgRevise = txtimgRevise+"";
    }

    /**
     * The marker is added only if the text does not already end with it, so calling this twice on
     * "片名" still gives "片名（隐藏）".
     */
    public static String addHideTipToFontText(String content)
    {
        if (!content.endsWith(hideString))
        {
            content += hideString;
        }
        return  content;
    }

    /**
     * Cuts the text at the marker when it ends with it, so "片名（隐藏）" gives "片名". Text without the
     * marker is returned unchanged.
     */
    public static String RemoveHideTipFromFontText(String textContent)
    {
        if (textContent.endsWith(hideString))
        {
            textContent = textContent.substring(0, textContent.indexOf(hideString));
        }
        return textContent;
    }

    /**
     * 规范为 #RRGGBB 格式，无效时返回黑色
     */
    public static String validColorHexString(String hexString) {


        // A null value or one shorter than six characters becomes black, so "abc" gives "#000000".
        if (hexString == null || hexString.length() < 6) {
            hexString = "#000000";
        }

        // A value with no '#' gets one at the front, so "ff8800" gives "#ff8800".
        if(hexString.indexOf("#") < 0) hexString = "#" + hexString;

        // Anything past seven characters is dropped, so "#ff8800aa" gives "#ff8800".
        if(hexString.length() > 7) hexString = hexString.substring(0,7);

        return hexString;
    }



    /**
     * 根据视频生成一个地点
     *
     * @param videoModel
     */
    public static DesignDiDianModel saveVideoDiDianModel(final VideoModel videoModel) {
        DesignActionVideoModel videoAction;
        // The video place gets no didianID here, has runtime "1" and an empty bgColor, and holds
        // one video action.
        DesignDiDianModel videoDesignDiDianModel = new DesignDiDianModel();//这里新生成一个didianModel
        videoDesignDiDianModel.bgColor = "";

        videoDesignDiDianModel.selectbgColor = "0";
        videoDesignDiDianModel.startActionID = "";
        videoDesignDiDianModel.nodeType = "auto";
        videoDesignDiDianModel.startActionID = "";
        videoDesignDiDianModel.runtime = "1";
        videoDesignDiDianModel.delay = "0";
        videoDesignDiDianModel.itemSort = "0";

        // The scene is named after the original video's file name, and its image name adds ".png".
        // Both path slots hold the relative path of the local thumbnail.
        videoDesignDiDianModel.scene = new DesignSceneModel(FileUtil.getFileName(videoModel.getOriginalPath()), FileUtil.getFileName(videoModel.getOriginalPath()) + ".png", FilePathManager.getRelativiePath(videoModel.getLocalThumbnailPath()), FilePathManager.getRelativiePath(videoModel.getLocalThumbnailPath()), "", "");

        // Each call creates a new action ID through FilmDesignSceneBiz and a new video asset ID
        // through Uuid. The action's url is the relative path of the video's copy inside the
        // project.
        videoAction = initVideoActionModel(FilmDesignSceneBiz.generateActionID(), Uuid.generateVideoId(), videoModel.getName(), FilePathManager.getRelativiePath(videoModel.getPathInProject()),videoModel.getDuration(), videoModel.getSize(),FilePathManager.getRelativiePath(videoModel.getLocalThumbnailPath()));

        videoDesignDiDianModel.action.add(videoAction);

        return videoDesignDiDianModel;
    }

    public static DesignActionModel generateAlbumMovieModel(String wayModule, String seconds, List<Photo> list) {
        DesignActionPhotosModel item = new DesignActionPhotosModel();
        // The ID joins the current time in milliseconds and a random int. Because nextInt can be
        // negative, the ID may contain a '-'.
        item.actionID = "action_album_id_"+System.currentTimeMillis()+new Random().nextInt();
        item.actionType = "photos";
        item.actionName = "相册电影";
        item.nodeType = "after";
        // The total time is the per-photo switch time multiplied by the photo count, so "3" with 4
        // photos gives "12", and an empty list gives "0". parseInt throws NumberFormatException
        // when seconds is not an integer.
        item.actime = ""+Integer.parseInt(seconds) * list.size();
        item.runtime = ""+Integer.parseInt(seconds) * list.size();
        item.delay = "0";
        item.nextActionID = "";
        item.nodeType = "after";
        item.switchTime = seconds;
        item.effectMode = wayModule;
        item.list = new ArrayList<>();

        // Each photo gets a new ID from Uuid, type "img", its project path made relative, and its
        // subtitle. The list keeps the input order.
        for(int i =0 ;i < list.size();i ++) {
            DesignActionPhotosModel.photoBean bean = new DesignActionPhotosModel.photoBean();
            bean.id = Uuid.generatePhotoId();
            bean.name = list.get(i).getName();
            bean.type = "img";
            LogUtil.d("=== getPathInProject "+list.get(i).getPathInProject());
            bean.url = FilePathManager.getRelativiePath(list.get(i).getPathInProject());
            bean.size = "";
            bean.subtitle = list.get(i).getSubtitle();
            item.list.add(bean);
        }
        return item;
    }


    /**
     * The same seconds text fills actime, runtime and the sound's duration unchanged. The sound
     * and the cover each get a new ID from Uuid, and the cover is marked png with ipmark "0".
     */
    public static DesignActionFMModel initDesignActionFMModel(String seconds,String wayModule,String imageUrl,String soundUrl) {
        DesignActionFMModel actionModel = new DesignActionFMModel();

        actionModel.actionID = "";
        actionModel.actionType = "fm";
        actionModel.actionName = "校园FM";
        actionModel.nextActionID = "";
        actionModel.delay = "0";
        actionModel.endDelay = "0";
        actionModel.nodeType = "after";
        actionModel.actime = seconds;
        actionModel.runtime = seconds;
        actionModel.elementID = "";

        actionModel.assID = "";
        actionModel.assName = "";
        actionModel.url = "";
        actionModel.size = "";
        actionModel.ipmark = "";
        actionModel.ftype = "";
        actionModel.styleID = "";
        actionModel.effectMode = wayModule;

        DesignActionFMModel.SoundBean soundBean = new DesignActionFMModel.SoundBean();
        soundBean.soundID = Uuid.generateFMId();
        soundBean.ftype = "mp3";
        soundBean.url = soundUrl;
        soundBean.duration = seconds;
        soundBean.size = "";

        DesignActionFMModel.CoverBean coverBean = new DesignActionFMModel.CoverBean();
        coverBean.assID = Uuid.generateCoverId();
        coverBean.url = imageUrl;
        coverBean.size = "";
        coverBean.ipmark = "0";
        coverBean.ftype = "png";

        actionModel.soundObj = soundBean;
        actionModel.coverObj = coverBean;

        return actionModel;
    }
}
