/*
 * Converts one JSON object describing a design action into the matching subclass of
 * DesignActionModel, chosen by its "actionType" string. The single deserialize method switches
 * over thirteen type names. Each branch creates its own model, copies the same seventeen shared
 * fields, and then copies the fields for its type, sometimes building nested beans or lists by
 * hand. Most fields are kept as raw strings; only video volume and draft are turned into other
 * types. Unknown types give null, and malformed required parts throw out of deserialize.
 */
package com.lorravio.omsdk.models.design.action;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorravio.omsdk.models.VideoSubtitleModel;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gson deserializer with no fields of its own. Each call works only on the element it is given, so
 * one instance can serve any number of calls in turn.
 */
public class DesignActionModelDeserializer implements JsonDeserializer<DesignActionModel> {
    /**
     * Builds the model in one pass: read the type, create the subclass, and fill it straight from
     * the JSON object. Two Gson helpers are used. getStringSafely reads the seventeen shared
     * fields and the fm nested beans. getStringOrEmpty reads the other type-specific fields.
     * Neither typeOfT nor context is consulted; nested objects are copied field by field. A thrown
     * exception means no model is returned at all, not a partly filled one.
     */
    @Override
    public DesignActionModel deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        // The element must be a JSON object. An array, primitive or JSON null makes
        // getAsJsonObject throw IllegalStateException before any field is read.
        JsonObject jobj =json.getAsJsonObject();
        // Stays null unless a case below assigns it. An actionType outside the thirteen names
        // therefore makes deserialize return null, and Gson stores that null in the field or list
        // being read.
        DesignActionModel actionModel=null;
        // String switch, matched exactly and case-sensitively: "Move" or "move " with a trailing
        // space matches nothing. If the helper ever yields null here, the switch itself throws
        // NullPointerException.
        switch (GsonUtils.getStringSafely(jobj.get("actionType"))){

            // Move action: shared fields, then the path and speech fields for a walk.
            case "move"://移动
                // Assigned to actionModel at once, so the shared reference and the typed local
                // point at the same object and every later field write shows up in the returned
                // model.
                DesignActionMoveModel orderMoveActionModel =new DesignActionMoveModel();
                actionModel=orderMoveActionModel;

                // The seventeen shared fields appear in this same order in every case below.
                // Adding a shared field means adding the read to all thirteen branches, or some
                // action types will silently keep the constructor default.
                orderMoveActionModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                // Re-reads the key used by the switch, so for this branch actionType is always
                // "move".
                orderMoveActionModel.actionType=GsonUtils.getStringSafely( jobj.get("actionType"));
                orderMoveActionModel.actionName= GsonUtils.getStringSafely(jobj.get("actionName"));
                orderMoveActionModel.nodeType= GsonUtils.getStringSafely(jobj.get("nodeType"));
                orderMoveActionModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                orderMoveActionModel.endDelay= GsonUtils.getStringSafely( jobj.get("endDelay"));
                orderMoveActionModel.actime= GsonUtils.getStringSafely(jobj.get("actime"));
                orderMoveActionModel.runtime= GsonUtils.getStringSafely(jobj.get("runtime"));
                orderMoveActionModel.nextActionID= GsonUtils.getStringSafely(jobj.get("nextActionID"));
                orderMoveActionModel.elementID= GsonUtils.getStringSafely(jobj.get("elementID"));
                orderMoveActionModel.assID= GsonUtils.getStringSafely(jobj.get("assID"));
                orderMoveActionModel.assName= GsonUtils.getStringSafely(jobj.get("assName"));
                orderMoveActionModel.url= GsonUtils.getStringSafely(jobj.get("url"));
                orderMoveActionModel.size= GsonUtils.getStringSafely(jobj.get("size"));
                orderMoveActionModel.ipmark= GsonUtils.getStringSafely(jobj.get("ipmark"));
                orderMoveActionModel.ftype= GsonUtils.getStringSafely(jobj.get("ftype"));
                orderMoveActionModel.styleID= GsonUtils.getStringSafely(jobj.get("styleID"));

                // Type-specific fields for move start here, all read with getStringOrEmpty. Each
                // key is looked up by its exact spelling, so a renamed JSON key leaves its field
                // with whatever the helper returns for a missing element.
                orderMoveActionModel.renwuID= GsonUtils.getStringOrEmpty(jobj.get("renwuID"));
                orderMoveActionModel.targetDot= GsonUtils.getStringOrEmpty(jobj.get("targetDot"));
                orderMoveActionModel.walkDirection=GsonUtils.getStringOrEmpty( jobj.get("walkDirection"));
                orderMoveActionModel.speed=  GsonUtils.getStringOrEmpty(jobj.get("speed"));
                orderMoveActionModel.chatshow=  GsonUtils.getStringOrEmpty(jobj.get("chatshow"));
                // soundID, showCaption and content also appear in the voiceover and chat branches.
                // Each branch reads its own copy, so changing one branch does not change the
                // others.
                orderMoveActionModel.soundID= GsonUtils.getStringOrEmpty(jobj.get("soundID"));
                orderMoveActionModel.showCaption= GsonUtils.getStringOrEmpty(jobj.get("showCaption"));
                orderMoveActionModel.content= GsonUtils.getStringOrEmpty(jobj.get("content"));
                orderMoveActionModel.targetMotionType= GsonUtils.getStringOrEmpty(jobj.get("targetMotionType"));
                // originalDot pairs with targetDot above. Both stay strings; any parsing into
                // points happens outside this method.
                orderMoveActionModel.originalDot= GsonUtils.getStringOrEmpty(jobj.get("originalDot"));

                // Ends the move branch; actionModel now holds the filled DesignActionMoveModel.
                break;

            // Background sound action: shared fields plus playback settings.
            case "bgsound"://背景音乐
                DesignActionBgSoundModel orderBgSoundActionModel =new DesignActionBgSoundModel();
                actionModel=orderBgSoundActionModel;
                // Same seventeen shared reads as in every other branch, in the same order.
                orderBgSoundActionModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                orderBgSoundActionModel.actionType= GsonUtils.getStringSafely(jobj.get("actionType"));
                orderBgSoundActionModel.actionName= GsonUtils.getStringSafely(jobj.get("actionName"));
                orderBgSoundActionModel.nodeType= GsonUtils.getStringSafely(jobj.get("nodeType"));
                orderBgSoundActionModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                orderBgSoundActionModel.endDelay= GsonUtils.getStringSafely( jobj.get("endDelay"));
                orderBgSoundActionModel.actime= GsonUtils.getStringSafely(jobj.get("actime"));
                orderBgSoundActionModel.runtime= GsonUtils.getStringSafely(jobj.get("runtime"));
                orderBgSoundActionModel.nextActionID =  GsonUtils.getStringSafely(jobj.get("nextActionID"));
                orderBgSoundActionModel.elementID= GsonUtils.getStringSafely(jobj.get("elementID"));

                orderBgSoundActionModel.assID= GsonUtils.getStringSafely(jobj.get("assID"));
                orderBgSoundActionModel.assName= GsonUtils.getStringSafely(jobj.get("assName"));
                orderBgSoundActionModel.url= GsonUtils.getStringSafely(jobj.get("url"));
                orderBgSoundActionModel.size= GsonUtils.getStringSafely(jobj.get("size"));
                orderBgSoundActionModel.ipmark= GsonUtils.getStringSafely(jobj.get("ipmark"));
                orderBgSoundActionModel.ftype= GsonUtils.getStringSafely(jobj.get("ftype"));
                orderBgSoundActionModel.styleID= GsonUtils.getStringSafely(jobj.get("styleID"));
                // Six sound-specific fields, all kept as text. soundcutStart and soundcutEnd are
                // read independently, and nothing here checks that one is before the other.
                orderBgSoundActionModel. soundTimes= GsonUtils.getStringOrEmpty(jobj.get("soundTimes"));
                orderBgSoundActionModel.soundVolume= GsonUtils.getStringOrEmpty(jobj.get("soundVolume"));
                orderBgSoundActionModel.duration= GsonUtils.getStringOrEmpty(jobj.get("duration"));
                orderBgSoundActionModel.crossScene= GsonUtils.getStringOrEmpty(jobj.get("crossScene"));
                orderBgSoundActionModel.soundcutEnd= GsonUtils.getStringOrEmpty(jobj.get("soundcutEnd"));
                orderBgSoundActionModel.soundcutStart= GsonUtils.getStringOrEmpty(jobj.get("soundcutStart"));
                // No nested objects in this branch, so a bgsound action cannot throw for missing
                // keys beyond what the helpers themselves do.
                break;

            // Voice-over action: shared fields plus the spoken-line fields that chat also has,
            // without chat's position or face data.
            case "voiceover"://新增旁白动作
                DesignActionVoiceOverModel orderVoiceOverActionModel =new DesignActionVoiceOverModel();
                actionModel=orderVoiceOverActionModel;

                orderVoiceOverActionModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                orderVoiceOverActionModel.actionType=GsonUtils.getStringSafely( jobj.get("actionType"));
                orderVoiceOverActionModel.actionName= GsonUtils.getStringSafely(jobj.get("actionName"));
                orderVoiceOverActionModel.nodeType= GsonUtils.getStringSafely(jobj.get("nodeType"));
                orderVoiceOverActionModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                orderVoiceOverActionModel.endDelay= GsonUtils.getStringSafely( jobj.get("endDelay"));
                orderVoiceOverActionModel.actime= GsonUtils.getStringSafely(jobj.get("actime"));
                orderVoiceOverActionModel.runtime= GsonUtils.getStringSafely(jobj.get("runtime"));
                orderVoiceOverActionModel.nextActionID=GsonUtils.getStringSafely(jobj.get("nextActionID"));
                orderVoiceOverActionModel.elementID= GsonUtils.getStringSafely(jobj.get("elementID"));
                orderVoiceOverActionModel.assID= GsonUtils.getStringSafely(jobj.get("assID"));
                orderVoiceOverActionModel.assName= GsonUtils.getStringSafely(jobj.get("assName"));
                orderVoiceOverActionModel.url= GsonUtils.getStringSafely(jobj.get("url"));
                orderVoiceOverActionModel.size= GsonUtils.getStringSafely(jobj.get("size"));
                orderVoiceOverActionModel.ipmark= GsonUtils.getStringSafely(jobj.get("ipmark"));
                orderVoiceOverActionModel.ftype= GsonUtils.getStringSafely(jobj.get("ftype"));
                orderVoiceOverActionModel.styleID= GsonUtils.getStringSafely(jobj.get("styleID"));

                // Four type-specific reads, all optional at this level. renwuID is read last here
                // but holds the same key as in move and chat.
                orderVoiceOverActionModel.soundID= GsonUtils.getStringOrEmpty(jobj.get("soundID"));
                orderVoiceOverActionModel.showCaption= GsonUtils.getStringOrEmpty(jobj.get("showCaption"));
                orderVoiceOverActionModel.content= GsonUtils.getStringOrEmpty(jobj.get("content"));
                orderVoiceOverActionModel.renwuID = GsonUtils.getStringOrEmpty(jobj.get("renwuID"));

                // Ends voiceover; no nested beans are created.
                break;

            // Photos action: shared fields, two display settings, and an optional list of photo
            // entries.
            case "photos"://拍照/图片显示动作
                DesignActionPhotosModel actionPhotosModel =new DesignActionPhotosModel();
                actionModel=actionPhotosModel;

                actionPhotosModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionPhotosModel.actionType= GsonUtils.getStringSafely(jobj.get("actionType"));
                actionPhotosModel.actionName= GsonUtils.getStringSafely(jobj.get("actionName"));
                actionPhotosModel.nodeType= GsonUtils.getStringSafely(jobj.get("nodeType"));
                actionPhotosModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionPhotosModel.endDelay= GsonUtils.getStringSafely( jobj.get("endDelay"));
                actionPhotosModel.actime= GsonUtils.getStringSafely(jobj.get("actime"));
                actionPhotosModel.runtime= GsonUtils.getStringSafely(jobj.get("runtime"));
                actionPhotosModel.nextActionID=GsonUtils.getStringSafely( jobj.get("nextActionID"));
                actionPhotosModel.elementID= GsonUtils.getStringSafely(jobj.get("elementID"));
                actionPhotosModel.assID= GsonUtils.getStringSafely(jobj.get("assID"));
                actionPhotosModel.assName= GsonUtils.getStringSafely(jobj.get("assName"));
                actionPhotosModel.url= GsonUtils.getStringSafely(jobj.get("url"));
                actionPhotosModel.size= GsonUtils.getStringSafely(jobj.get("size"));
                actionPhotosModel.ipmark= GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionPhotosModel.ftype= GsonUtils.getStringSafely(jobj.get("ftype"));
                actionPhotosModel.styleID= GsonUtils.getStringSafely(jobj.get("styleID"));

                // effectMode and switchTime are kept as raw strings; no timing math happens here.
                actionPhotosModel.effectMode= GsonUtils.getStringOrEmpty(jobj.get("effectMode"));
                actionPhotosModel.switchTime= GsonUtils.getStringOrEmpty(jobj.get("switchTime"));

                // Only an array under "list" replaces the model's list. Any other JSON value, or
                // no "list" key, leaves the list exactly as the model's constructor set it.
                JsonElement listElement = jobj.get("list");
                if(listElement != null && listElement.isJsonArray()){
                    // Raw Iterator over the array, so each element is cast to JsonElement below.
                    // Entries keep the array order.
                    Iterator photoIterator = listElement.getAsJsonArray().iterator();
                    List<DesignActionPhotosModel.photoBean> items=new ArrayList<>();
                    while(photoIterator.hasNext()) {
                        // Every entry must be a JSON object. A string, number or nested array here
                        // makes getAsJsonObject throw IllegalStateException, and that aborts the
                        // whole deserialize.
                        JsonElement item = (JsonElement) photoIterator.next();
                        // Logs the full JSON text of each entry, so a large list produces one log
                        // line per photo.
                        LogUtil.d("photos item: "+item.toString());

                        // A fresh bean for each entry, so no entry shares state with another.
                        DesignActionPhotosModel.photoBean photoBeaniems = new DesignActionPhotosModel.photoBean();

                        // getAsJsonObject is called again for each of the six keys. It returns the
                        // same object each time, so only the first call can throw.
                        photoBeaniems.id = GsonUtils.getStringOrEmpty(item.getAsJsonObject().get("id"));
                        photoBeaniems.name = GsonUtils.getStringOrEmpty(item.getAsJsonObject().get("name"));
                        photoBeaniems.type = GsonUtils.getStringOrEmpty(item.getAsJsonObject().get("type"));
                        photoBeaniems.url = GsonUtils.getStringOrEmpty(item.getAsJsonObject().get("url"));
                        photoBeaniems.size = GsonUtils.getStringOrEmpty(item.getAsJsonObject().get("size"));
                        photoBeaniems.subtitle = GsonUtils.getStringOrEmpty(item.getAsJsonObject().get("subtitle"));

                        // Entries are added in array order. Duplicate ids are kept as separate
                        // entries, and nothing here checks for them.
                        items.add(photoBeaniems);
                    }
                    // For an array of three objects this logs "photos item count= 3". An empty
                    // array logs 0, and the model then gets an empty list in place of its
                    // constructor's list.
                    LogUtil.d("photos item count= "+items.size());
                    // The list is assigned only after every entry has parsed. A bad entry throws
                    // first, so the model never ends up holding a partial list.
                    actionPhotosModel.list=items;
                }
                break;

            // Video action: shared fields, text settings, a numeric volume, a boolean draft flag
            // and a subtitle list.
            case "video"://视频
                DesignActionVideoModel actionVideoModel =new DesignActionVideoModel();
                actionModel=actionVideoModel;

                actionVideoModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionVideoModel.actionType= GsonUtils.getStringSafely(jobj.get("actionType"));
                actionVideoModel.actionName= GsonUtils.getStringSafely(jobj.get("actionName"));
                actionVideoModel.nodeType= GsonUtils.getStringSafely(jobj.get("nodeType"));
                actionVideoModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionVideoModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionVideoModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionVideoModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionVideoModel.nextActionID= GsonUtils.getStringSafely( jobj.get("nextActionID"));
                actionVideoModel.elementID=  GsonUtils.getStringSafely(jobj.get("elementID"));

                actionVideoModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionVideoModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionVideoModel.url=  GsonUtils.getStringSafely(jobj.get("url"));
                actionVideoModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionVideoModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionVideoModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionVideoModel.styleID=  GsonUtils.getStringSafely(jobj.get("styleID"));
                // The key "uploadTpye" is matched exactly as spelled. JSON that spells it
                // differently leaves this field as the helper's result for a missing element.
                actionVideoModel.uploadTpye=  GsonUtils.getStringOrEmpty(jobj.get("uploadTpye"));
                actionVideoModel.isScenePlay=  GsonUtils.getStringOrEmpty(jobj.get("isScenePlay"));
                actionVideoModel.content=  GsonUtils.getStringOrEmpty(jobj.get("content"));
                actionVideoModel.carryjson=  GsonUtils.getStringOrEmpty(jobj.get("carryjson"));
                // thumbnail_url uses an underscore, unlike the other keys here. The Java field
                // carries the same name.
                actionVideoModel.thumbnail_url=  GsonUtils.getStringOrEmpty(jobj.get("thumbnail_url"));
                actionVideoModel.duration=  GsonUtils.getStringOrEmpty(jobj.get("duration"));
                // cropStartTime and cropEndTime are copied as text, with no check that start is
                // before end or within duration.
                actionVideoModel.cropStartTime=  GsonUtils.getStringOrEmpty(jobj.get("cropStartTime"));
                actionVideoModel.cropEndTime=  GsonUtils.getStringOrEmpty(jobj.get("cropEndTime"));
                // videoVolume must be text that Float.valueOf accepts. For example, "0.8" becomes
                // 0.8f and "1" becomes 1.0f. A missing or empty value is full volume, 100, as a new
                // video action has it. Any other text throws NumberFormatException, which
                // propagates out of deserialize.
                String videoVolume = GsonUtils.getStringOrEmpty(jobj.get("videoVolume"));
                actionVideoModel.videoVolume=  StringUtils.isEmpty(videoVolume) ? 100 : Float.valueOf(videoVolume);
                // get returns Java null only when the key is absent. An explicit JSON null is a
                // JsonNull, and getAsBoolean on it throws UnsupportedOperationException.
                if (jobj.get("draft")!=null){
                    // For a JSON string, Gson's getAsBoolean parses the text: "true" in any letter
                    // case gives true, and any other text, such as "yes", gives false. A number
                    // also goes through that parse, so 1 gives false.
                    actionVideoModel.draft =   jobj.get("draft").getAsBoolean();
                }else{
                    // A missing "draft" key means not a draft.
                    actionVideoModel.draft =   false;
                }

                //字幕
                JsonArray subtitleArray= jobj.getAsJsonArray("subtitleList");
                // A missing "subtitleList" or an empty array gives an empty list, and the list is
                // always assigned, never left null.
                List<VideoSubtitleModel> subtitleItems = new ArrayList<VideoSubtitleModel>();
                // Zero iterations when the key is absent, so subtitleArray is never dereferenced
                // in that case.
                int length = subtitleArray == null ? 0 : subtitleArray.size();
                for(int i=0; i < length; i++){
                    JsonElement jsonElement= subtitleArray.get(i);
                    // A new default Gson maps each element onto VideoSubtitleModel by field name.
                    // Type adapters registered on the calling Gson do not apply here, and one Gson
                    // instance is created per subtitle.
                    VideoSubtitleModel item = new Gson().fromJson(jsonElement,VideoSubtitleModel.class);
                    subtitleItems.add(item);
                }
                // Always assigned, even when empty, so callers can iterate the list without a null
                // check.
                actionVideoModel.subtitleList =subtitleItems;

                break;

            // Top-layer text action: shared fields, effectMode, and a required data object that
            // holds title and author blocks.
            case "topEffect"://顶层文字
                DesignActionTopModel actionTopModel =new DesignActionTopModel();
                actionModel=actionTopModel;

                actionTopModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionTopModel.actionType= GsonUtils.getStringSafely(jobj.get("actionType"));
                actionTopModel.actionName= GsonUtils.getStringSafely(jobj.get("actionName"));
                actionTopModel.nodeType= GsonUtils.getStringSafely(jobj.get("nodeType"));
                actionTopModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionTopModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionTopModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionTopModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionTopModel.nextActionID=GsonUtils.getStringSafely( jobj.get("nextActionID"));
                actionTopModel.elementID=GsonUtils.getStringSafely( jobj.get("elementID"));
                actionTopModel.assID= GsonUtils.getStringSafely(jobj.get("assID"));
                actionTopModel.assName= GsonUtils.getStringSafely(jobj.get("assName"));
                actionTopModel.url= GsonUtils.getStringSafely(jobj.get("url"));
                actionTopModel.size= GsonUtils.getStringSafely(jobj.get("size"));
                actionTopModel.ipmark= GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionTopModel.ftype= GsonUtils.getStringSafely(jobj.get("ftype"));
                actionTopModel.styleID= GsonUtils.getStringSafely(jobj.get("styleID"));

                actionTopModel.effectMode= GsonUtils.getStringOrEmpty(jobj.get("effectMode"));

                // "data" is required. If it is missing, get returns null and the call throws
                // NullPointerException. If it is JSON null or not an object, getAsJsonObject
                // throws IllegalStateException.
                JsonObject dataJsonObjact = jobj.get("data").getAsJsonObject();
                // title and author are both required inside data, with the same failures as above.
                // All three lookups run before any bean is built.
                JsonObject titleJsonObjact= dataJsonObjact.get("title").getAsJsonObject();
                JsonObject authorJsonObjact= dataJsonObjact.get("author").getAsJsonObject();


                // A new DataBean replaces whatever the model's constructor put in data.
                actionTopModel.data =new DesignActionTopModel.DataBean();
                DesignActionTopModel.DataBean.TitleBean titleBean = new DesignActionTopModel.DataBean.TitleBean();
                DesignActionTopModel.DataBean.AuthorBean authorBean = new DesignActionTopModel.DataBean.AuthorBean();

                // Inside each block, htmlText and txtImgUrl are optional and go through
                // getStringOrEmpty.
                titleBean.htmlText = GsonUtils.getStringOrEmpty(titleJsonObjact.get("htmlText"));
                titleBean.txtImgUrl = GsonUtils.getStringOrEmpty(titleJsonObjact.get("txtImgUrl"));

                authorBean.htmlText = GsonUtils.getStringOrEmpty(authorJsonObjact.get("htmlText"));
                authorBean.txtImgUrl = GsonUtils.getStringOrEmpty(authorJsonObjact.get("txtImgUrl"));

                // Both beans are attached only after all four reads succeed.
                actionTopModel.data.author = authorBean;
                actionTopModel.data.title = titleBean;

                break;

            // End-effect action: the same layout as topEffect, but data holds title and cast where
            // topEffect has title and author.
            case "endEffect"://结束特效
                DesignActionEndModel actionEndModel =new DesignActionEndModel();
                actionModel=actionEndModel;

                actionEndModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionEndModel.actionType=GsonUtils.getStringSafely(jobj.get("actionType"));
                actionEndModel.actionName=GsonUtils.getStringSafely( jobj.get("actionName"));
                actionEndModel.nodeType=GsonUtils.getStringSafely( jobj.get("nodeType"));
                actionEndModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionEndModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionEndModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionEndModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionEndModel.nextActionID= GsonUtils.getStringSafely( jobj.get("nextActionID"));
                actionEndModel.elementID= GsonUtils.getStringSafely( jobj.get("elementID"));
                actionEndModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionEndModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionEndModel.url= GsonUtils.getStringSafely( jobj.get("url"));
                actionEndModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionEndModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionEndModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionEndModel.styleID= GsonUtils.getStringSafely( jobj.get("styleID"));

                actionEndModel.effectMode= GsonUtils.getStringOrEmpty(jobj.get("effectMode"));

                // data, data.title and data.cast are all required; any one missing throws, as in
                // topEffect.
                JsonObject dataJsonEnd = jobj.get("data").getAsJsonObject();
                JsonObject titleJsonEnd= dataJsonEnd.get("title").getAsJsonObject();
                JsonObject castJsonEnd= dataJsonEnd.get("cast").getAsJsonObject();

                // The bean types are DesignActionEndModel's own nested classes, not topEffect's,
                // even though the fields match.
                actionEndModel.data =new DesignActionEndModel.DataBean();
                DesignActionEndModel.DataBean.TitleBean titleBeanEnd = new DesignActionEndModel.DataBean.TitleBean();
                DesignActionEndModel.DataBean.CastBean castBean = new DesignActionEndModel.DataBean.CastBean();

                titleBeanEnd.htmlText = GsonUtils.getStringOrEmpty(titleJsonEnd.get("htmlText"));
                titleBeanEnd.txtImgUrl = GsonUtils.getStringOrEmpty(titleJsonEnd.get("txtImgUrl"));

                // The cast block reads the same two keys as title: htmlText and txtImgUrl.
                castBean.htmlText = GsonUtils.getStringOrEmpty(castJsonEnd.get("htmlText"));
                castBean.txtImgUrl = GsonUtils.getStringOrEmpty(castJsonEnd.get("txtImgUrl"));

                actionEndModel.data.cast = castBean;
                actionEndModel.data.title = titleBeanEnd;
                // Ends endEffect with data fully populated.
                break;

            // fm action: shared fields, effectMode, and two required nested objects for the sound
            // and the cover.
            case "fm"://声音铺底
                DesignActionFMModel actionFMModel =new DesignActionFMModel();
                actionModel=actionFMModel;

                actionFMModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionFMModel.actionType=GsonUtils.getStringSafely(jobj.get("actionType"));
                actionFMModel.actionName=GsonUtils.getStringSafely( jobj.get("actionName"));
                actionFMModel.nodeType=GsonUtils.getStringSafely( jobj.get("nodeType"));
                actionFMModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionFMModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionFMModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionFMModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionFMModel.nextActionID= GsonUtils.getStringSafely(
                        jobj.get("nextActionID"));
                actionFMModel.elementID= GsonUtils.getStringSafely( jobj.get("elementID"));

                actionFMModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionFMModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionFMModel.url= GsonUtils.getStringSafely( jobj.get("url"));
                actionFMModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionFMModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionFMModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionFMModel.styleID= GsonUtils.getStringSafely( jobj.get("styleID"));

                actionFMModel.effectMode= GsonUtils.getStringOrEmpty(jobj.get("effectMode"));

                // Both beans are created before the JSON is checked. If soundObj or coverObj is
                // absent or not an object, the method throws and these beans are discarded.
                DesignActionFMModel.SoundBean soundBean =new DesignActionFMModel.SoundBean();
                DesignActionFMModel.CoverBean coverBean =new DesignActionFMModel.CoverBean();
                // soundObj and coverObj are required. Absence gives NullPointerException, and a
                // non-object gives IllegalStateException.
                JsonObject soundJson= jobj.get("soundObj").getAsJsonObject();
                JsonObject coverJson= jobj.get("coverObj").getAsJsonObject();
                // Unlike other nested beans in this method, these fields are read with
                // getStringSafely, the same helper used for the shared fields.
                soundBean.soundID=GsonUtils.getStringSafely(soundJson.get("soundID"));
                soundBean.ftype=GsonUtils.getStringSafely(soundJson.get("ftype"));
                soundBean.url=GsonUtils.getStringSafely(soundJson.get("url"));
                soundBean.duration=GsonUtils.getStringSafely(soundJson.get("duration"));
                soundBean.size=GsonUtils.getStringSafely(soundJson.get("size"));
                // The cover bean reads five keys. They repeat names of the shared fields but come
                // from coverObj, not from the action itself.
                coverBean.assID=GsonUtils.getStringSafely(coverJson.get("assID"));
                coverBean.url=GsonUtils.getStringSafely(coverJson.get("url"));
                coverBean.size=GsonUtils.getStringSafely(coverJson.get("size"));
                coverBean.ipmark=GsonUtils.getStringSafely(coverJson.get("ipmark"));
                coverBean.ftype=GsonUtils.getStringSafely(coverJson.get("ftype"));

                // Both beans are set together at the end, so a successful fm result always has
                // non-null coverObj and soundObj.
                actionFMModel.coverObj=coverBean;
                actionFMModel.soundObj=soundBean;
                break;

            // Chat action: shared fields, speech and position fields, and an optional faceobj
            // block.
            case "chat"://说话
                DesignActionTalkModel actionTalkModel =new DesignActionTalkModel();
                actionModel=actionTalkModel;

                actionTalkModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionTalkModel.actionType=GsonUtils.getStringSafely(jobj.get("actionType"));
                actionTalkModel.actionName=GsonUtils.getStringSafely( jobj.get("actionName"));
                actionTalkModel.nodeType=GsonUtils.getStringSafely( jobj.get("nodeType"));
                actionTalkModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionTalkModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionTalkModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionTalkModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionTalkModel.nextActionID= GsonUtils.getStringSafely(
                        jobj.get("nextActionID"));
                actionTalkModel.elementID= GsonUtils.getStringSafely( jobj.get("elementID"));
                actionTalkModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionTalkModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionTalkModel.url= GsonUtils.getStringSafely( jobj.get("url"));
                actionTalkModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionTalkModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionTalkModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionTalkModel.styleID= GsonUtils.getStringSafely( jobj.get("styleID"));

                // renwuID is read as in move, voiceover, leisure and turned.
                actionTalkModel.renwuID= GsonUtils.getStringOrEmpty(jobj.get("renwuID"));

                actionTalkModel.targetMotionType=  GsonUtils.getStringOrEmpty(jobj.get("targetMotionType"));
                // targetStateTime exists only in this branch.
                actionTalkModel.targetStateTime=  GsonUtils.getStringOrEmpty(jobj.get("targetStateTime"));
                actionTalkModel.soundID=  GsonUtils.getStringOrEmpty(jobj.get("soundID"));
                actionTalkModel.showCaption=  GsonUtils.getStringOrEmpty(jobj.get("showCaption"));

                actionTalkModel.content=  GsonUtils.getStringOrEmpty(jobj.get("content"));
                // x and y stay strings, just as in leisure and turned; no coordinate parsing
                // happens here.
                actionTalkModel.x=  GsonUtils.getStringOrEmpty(jobj.get("x"));
                actionTalkModel.y=  GsonUtils.getStringOrEmpty(jobj.get("y"));
                actionTalkModel.originalDirection=  GsonUtils.getStringOrEmpty(jobj.get("originalDirection"));
                // faceshow is stored as text, but the code below does not consult it when deciding
                // whether to read faceobj.
                actionTalkModel.faceshow=  GsonUtils.getStringOrEmpty(jobj.get("faceshow"));

                // "faceobj" is read whatever faceshow holds. A chat action without one, or with
                // anything but an object there, keeps faceobj null.
                JsonElement faceobjElement = jobj.get("faceobj");
                // The early break returns the chat model with everything read so far. Any new chat
                // field must be read above this check, or actions without faceobj will silently
                // skip it.
                if (faceobjElement == null || !faceobjElement.isJsonObject()) {
                    break;
                }
                JsonObject faceobjJsonObject = faceobjElement.getAsJsonObject();
                // Eleven optional keys, all read with getStringOrEmpty from the faceobj object,
                // not from the action.
                DesignActionTalkModel.FaceobjBean faceobj=new DesignActionTalkModel.FaceobjBean();
                faceobj.assID=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("assID"));
                faceobj.styleID=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("styleID"));
                faceobj.size=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("size"));
                faceobj.ftype=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("ftype"));
                faceobj.cutnum=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("cutnum"));
                faceobj.url=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("url"));
                faceobj.assName=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("assName"));
                // vt is copied as it stands, with no interpretation.
                faceobj.vt=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("vt"));
                faceobj.x=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("x"));
                faceobj.y=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("y"));
                faceobj.ipmark=GsonUtils.getStringOrEmpty(faceobjJsonObject.get("ipmark"));

                // Set only on this path, so a non-null faceobj always means the JSON held an
                // object under that key.
                actionTalkModel.faceobj=faceobj;

                break;

            // Leisure action: shared fields plus position, direction and playTime, with no nested
            // objects.
            case "leisure"://闲暇动作
                DesignActionLeisureModel actionLeisureModel =new DesignActionLeisureModel();
                actionModel=actionLeisureModel;

                actionLeisureModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionLeisureModel.actionType=GsonUtils.getStringSafely(jobj.get("actionType"));
                actionLeisureModel.actionName=GsonUtils.getStringSafely( jobj.get("actionName"));
                actionLeisureModel.nodeType=GsonUtils.getStringSafely( jobj.get("nodeType"));
                actionLeisureModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionLeisureModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionLeisureModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionLeisureModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionLeisureModel.nextActionID= GsonUtils.getStringSafely(
                        jobj.get("nextActionID"));
                actionLeisureModel.elementID= GsonUtils.getStringSafely( jobj.get("elementID"));
                actionLeisureModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionLeisureModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionLeisureModel.url= GsonUtils.getStringSafely( jobj.get("url"));
                actionLeisureModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionLeisureModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionLeisureModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionLeisureModel.styleID= GsonUtils.getStringSafely( jobj.get("styleID"));

                // Six optional reads. targetMotionType and originalDirection use the same keys as
                // in chat and turned.
                actionLeisureModel.renwuID=  GsonUtils.getStringOrEmpty(jobj.get("renwuID"));
                actionLeisureModel.targetMotionType=  GsonUtils.getStringOrEmpty(jobj.get("targetMotionType"));
                actionLeisureModel.originalDirection=  GsonUtils.getStringOrEmpty(jobj.get("originalDirection"));
                actionLeisureModel.x=  GsonUtils.getStringOrEmpty(jobj.get("x"));
                actionLeisureModel.y=  GsonUtils.getStringOrEmpty(jobj.get("y"));
                // playTime is also read by the camera and public branches, each into its own
                // model.
                actionLeisureModel.playTime=  GsonUtils.getStringOrEmpty(jobj.get("playTime"));

                break;

            // Turned action: shared fields plus direction and position fields, and three
            // gbzt-prefixed fields.
            case "turned"://转身
                DesignActionTurnedModel actionTurnedModel =new DesignActionTurnedModel();
                actionModel=actionTurnedModel;
                actionTurnedModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionTurnedModel.actionType=GsonUtils.getStringSafely(jobj.get("actionType"));
                actionTurnedModel.actionName=GsonUtils.getStringSafely( jobj.get("actionName"));
                actionTurnedModel.nodeType=GsonUtils.getStringSafely( jobj.get("nodeType"));
                actionTurnedModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionTurnedModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionTurnedModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionTurnedModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionTurnedModel.nextActionID= GsonUtils.getStringSafely(
                        jobj.get("nextActionID"));
                actionTurnedModel.elementID= GsonUtils.getStringSafely( jobj.get("elementID"));
                actionTurnedModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionTurnedModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionTurnedModel.url= GsonUtils.getStringSafely( jobj.get("url"));
                actionTurnedModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionTurnedModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionTurnedModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionTurnedModel.styleID= GsonUtils.getStringSafely( jobj.get("styleID"));
                // originalDirection and targetDirection are both copied as text, with no check
                // that they differ.
                actionTurnedModel.renwuID= GsonUtils.getStringOrEmpty(jobj.get("renwuID"));
                actionTurnedModel.targetMotionType= GsonUtils.getStringOrEmpty(jobj.get("targetMotionType"));
                actionTurnedModel.originalDirection= GsonUtils.getStringOrEmpty(jobj.get("originalDirection"));
                actionTurnedModel.targetDirection= GsonUtils.getStringOrEmpty(jobj.get("targetDirection"));
                actionTurnedModel.x= GsonUtils.getStringOrEmpty(jobj.get("x"));
                actionTurnedModel.y= GsonUtils.getStringOrEmpty(jobj.get("y"));
                // The gbztmotionType, gbztx and gbztshow keys are read exactly as named and exist
                // only in this branch.
                actionTurnedModel.gbztmotionType= GsonUtils.getStringOrEmpty
                        (jobj.get("gbztmotionType"));
                actionTurnedModel.gbztx= GsonUtils.getStringOrEmpty(jobj.get("gbztx"));
                actionTurnedModel.gbztshow= GsonUtils.getStringOrEmpty(jobj.get("gbztshow"));
                // Ends turned with no nested beans.
                break;

            // Camera action: shared fields plus start and target offsets and scales, an op string
            // and a label.
            case "camera"://相机
                DesignActionCameraModel actionCameraModel=new DesignActionCameraModel();
                actionModel=actionCameraModel;

                actionCameraModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionCameraModel.actionType=GsonUtils.getStringSafely(jobj.get("actionType"));
                actionCameraModel.actionName=GsonUtils.getStringSafely( jobj.get("actionName"));
                actionCameraModel.nodeType=GsonUtils.getStringSafely( jobj.get("nodeType"));
                actionCameraModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionCameraModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionCameraModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionCameraModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionCameraModel.nextActionID= GsonUtils.getStringSafely(
                        jobj.get("nextActionID"));
                actionCameraModel.elementID= GsonUtils.getStringSafely( jobj.get("elementID"));
                actionCameraModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionCameraModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionCameraModel.url= GsonUtils.getStringSafely( jobj.get("url"));
                actionCameraModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionCameraModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionCameraModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionCameraModel.styleID= GsonUtils.getStringSafely( jobj.get("styleID"));

                // playTime comes first, then each target value and its original counterpart. For
                // example, targetDX pairs with originalDX, and targetDScaleY pairs with
                // originalDScaleY. All of them stay strings.
                actionCameraModel.playTime= GsonUtils.getStringOrEmpty(jobj.get("playTime"));
                actionCameraModel.targetDX= GsonUtils.getStringOrEmpty(jobj.get("targetDX"));
                actionCameraModel.targetDY= GsonUtils.getStringOrEmpty(jobj.get("targetDY"));
                actionCameraModel.targetDScaleX= GsonUtils.getStringOrEmpty(jobj.get("targetDScaleX"));
                actionCameraModel.targetDScaleY= GsonUtils.getStringOrEmpty(jobj.get("targetDScaleY"));
                actionCameraModel.originalDX= GsonUtils.getStringOrEmpty(jobj.get("originalDX"));
                actionCameraModel.originalDY= GsonUtils.getStringOrEmpty(jobj.get("originalDY"));
                actionCameraModel.originalDScaleX= GsonUtils.getStringOrEmpty(jobj.get("originalDScaleX"));
                actionCameraModel.originalDScaleY= GsonUtils.getStringOrEmpty(jobj.get("originalDScaleY"));
                // op and label end the camera fields; both are optional.
                actionCameraModel.op= GsonUtils.getStringOrEmpty(jobj.get("op"));
                actionCameraModel.label= GsonUtils.getStringOrEmpty(jobj.get("label"));
                break;


            // Public action: shared fields plus original and target position, scale and alpha, and
            // motion settings.
            case "public"://公共动作
                DesignActionPublicModel actionPublicModel=new DesignActionPublicModel();
                actionModel=actionPublicModel;
                actionPublicModel.actionID= GsonUtils.getStringSafely(jobj.get("actionID"));
                actionPublicModel.actionType=GsonUtils.getStringSafely(jobj.get("actionType"));
                actionPublicModel.actionName=GsonUtils.getStringSafely( jobj.get("actionName"));
                actionPublicModel.nodeType=GsonUtils.getStringSafely( jobj.get("nodeType"));
                actionPublicModel.delay=  GsonUtils.getStringSafely(jobj.get("delay"));
                actionPublicModel.endDelay=  GsonUtils.getStringSafely(jobj.get("endDelay"));
                actionPublicModel.actime=  GsonUtils.getStringSafely(jobj.get("actime"));
                actionPublicModel.runtime=  GsonUtils.getStringSafely(jobj.get("runtime"));
                actionPublicModel.nextActionID= GsonUtils.getStringSafely(
                        jobj.get("nextActionID"));
                actionPublicModel.elementID= GsonUtils.getStringSafely( jobj.get("elementID"));
                actionPublicModel.assID=  GsonUtils.getStringSafely(jobj.get("assID"));
                actionPublicModel.assName=  GsonUtils.getStringSafely(jobj.get("assName"));
                actionPublicModel.url= GsonUtils.getStringSafely( jobj.get("url"));
                actionPublicModel.size=  GsonUtils.getStringSafely(jobj.get("size"));
                actionPublicModel.ipmark=  GsonUtils.getStringSafely(jobj.get("ipmark"));
                actionPublicModel.ftype=  GsonUtils.getStringSafely(jobj.get("ftype"));
                actionPublicModel.styleID= GsonUtils.getStringSafely( jobj.get("styleID"));

                // Three original values, then three matching target values below. Each one is read
                // independently, so a missing target does not fall back to its original value.
                actionPublicModel.originalDot= GsonUtils.getStringOrEmpty(jobj.get("originalDot"));
                actionPublicModel.originalScale= GsonUtils.getStringOrEmpty(jobj.get("originalScale"));
                actionPublicModel.originalAlpha= GsonUtils.getStringOrEmpty(jobj.get("originalAlpha"));

                actionPublicModel.targetDot= GsonUtils.getStringOrEmpty(jobj.get("targetDot"));
                actionPublicModel.targetScale= GsonUtils.getStringOrEmpty(jobj.get("targetScale"));
                actionPublicModel.targetAlpha= GsonUtils.getStringOrEmpty(jobj.get("targetAlpha"));

                // repeat and dir are copied as text; no loop count or direction is derived here.
                actionPublicModel.playTime= GsonUtils.getStringOrEmpty(jobj.get("playTime"));
                actionPublicModel.motionType= GsonUtils.getStringOrEmpty(jobj.get("motionType"));
                actionPublicModel.repeat= GsonUtils.getStringOrEmpty(jobj.get("repeat"));
                actionPublicModel.dir= GsonUtils.getStringOrEmpty(jobj.get("dir"));
                break;

        }

        // Either the filled subclass for one of the thirteen recognized types, or null for any
        // other actionType.
        return actionModel;
    }
}
