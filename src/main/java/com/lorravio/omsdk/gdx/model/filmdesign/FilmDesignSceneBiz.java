/*
 * Keeps one film's editable design in memory and writes it to disk. The design is a tree of
 * config, roles, shots, sounds and an ordered list of didian entries, and each didian holds a
 * scene, elements and an action list. The constructor either builds a blank tree or parses
 * design.xml, then loads or rebuilds the companion draft model; every other method then edits or
 * queries the same metadataModel. Saving or removing actions keeps each didian's runtime string in
 * step, and storeDataToSdCard totals those runtimes before writing the design JSON, the converted
 * play model and the draft JSON.
 */
package com.lorravio.omsdk.gdx.model.filmdesign;

import android.graphics.Point;

import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.AllActionDataListInfoModel;
import com.lorravio.omsdk.db.model.AllActionModel;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.design.DesignConfigModel;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.DesignRenWuModel;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.models.design.DesignShotModel;
import com.lorravio.omsdk.models.design.DesignSoundModel;
import com.lorravio.omsdk.models.design.YyFilmDesignMetadataModel;
import com.lorravio.omsdk.models.design.action.DesignActionEndModel;
import com.lorravio.omsdk.models.design.action.DesignActionLeisureModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionMoveModel;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;
import com.lorravio.omsdk.models.design.action.DesignActionPublicModel;
import com.lorravio.omsdk.models.design.action.DesignActionTalkModel;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.models.design.action.DesignActionTurnedModel;
import com.lorravio.omsdk.models.design.action.DesignActionVideoModel;
import com.lorravio.omsdk.models.design.action.DesignRoleActionModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.node.DesignDiDianNode;
import com.lorravio.omsdk.models.design.node.DesignRenWuNode;
import com.lorravio.omsdk.models.design.node.DesignShotNode;
import com.lorravio.omsdk.models.design.node.DesignSoundNode;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.YyFilmDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.omsdk.models.play.PlayAssetRoleMotionModel;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.DesignModelToPlayModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance edits one film; several methods dereference metadataModel without a null check, so
 * the design must have been built or loaded by the constructor before they run.
 */
public class FilmDesignSceneBiz {
    private String movieId;
    /**
     * Per-instance counter for the createID strings on the config and node objects. Each use
     * post-increments it, so a blank film numbers its five parts 0 to 4 and lazily created nodes
     * continue from 5; for a loaded film the counter starts again at 0.
     */
    private int createid = 0;
    /**
     * Scene size taken from the Point given to the constructor; it is only written into the config
     * of a blank film, as decimal strings.
     */
    private int sceneFilmWidth;
    private int sceneFilmHeight;

    /**
     * Design tree that nearly every method reads or edits in place; storeDataToSdCard serializes
     * it to design.xml.
     */
    private YyFilmDesignMetadataModel metadataModel;
    /**
     * Companion draft, holding per-didian video and subtitle data, written to draft.json; both
     * constructor branches leave it non-null.
     */
    private YyFilmDraftModel metadataDraftModel;

    /**
     * An empty designPath builds a fresh film credited to director; otherwise director is ignored,
     * the design JSON is parsed from designPath and the draft is loaded by movieId. When no saved
     * draft exists, a new one is seeded with every didian whose first action is a
     * DesignActionVideoModel. Finally any subtitle without a style gets style0 and a fixed
     * midpoint string, so later code finds a style on every subtitle.
     */
    public FilmDesignSceneBiz(Point point, String movieId,String designPath,String director) {
        this.movieId = movieId;
        sceneFilmWidth = point.x;
        sceneFilmHeight = point.y;
        if (StringUtils.isEmpty(designPath)) {
            metadataDraftModel = new YyFilmDraftModel(this.movieId);
            buildBlankFilm(director);
        } else {/*修改影片的时候，先加载配置数据*/
            // Must run first: gainDidianList below reads the metadataModel this call fills in.
            loadFilmFromFile(designPath);

            metadataDraftModel = YyFilmDraftModel.loadYyFilmDraftModelFromFile(this.movieId);
            if (metadataDraftModel == null) {
                metadataDraftModel = new YyFilmDraftModel(this.movieId);
                List<DesignDiDianModel> didianList = gainDidianList();
                // With no didian tree the constructor stops here, keeping the new empty draft and
                // skipping the subtitle defaults below.
                if(didianList==null){
                    return;
                }
                for (DesignDiDianModel model : didianList) {
                    // A didian with no actions cannot pass the first-action video test and is
                    // skipped.
                    if(model.action==null||model.action.size()==0){
                        continue;
                    }
                    // Only the first action decides, the same first-action rule isVideo applies
                    // through actionType.
                    if (model.action.get(0) instanceof DesignActionVideoModel) {
                        DesignActionVideoModel designActionVideoModel = (DesignActionVideoModel) model.action.get(0);
                        // The design keeps video urls in the form produced by getRelativiePath
                        // (see changeDXMLVideoPath2CombinePath); the draft stores the absolute
                        // form.
                        metadataDraftModel.addNewVideo(model.didianID, FilePathManager.getAbsolutelyPath(designActionVideoModel.url));
                    }
                }
            }
            // The draft itself is non-null on every path here; the check that matters is on its
            // didian list.
            if (metadataDraftModel != null && metadataDraftModel.didianList != null) {
                for (DidianDraftModel didianDraftModel : metadataDraftModel.didianList) {
                    // Each draft didian's subtitle list is iterated without a null check, so every
                    // didian in a loaded or seeded draft must carry a non-null subtitle list.
                    for(VideoSubtitleDraftModel videoSubtitleDraftModel:didianDraftModel.subtitle){
                        if (videoSubtitleDraftModel.subtitleStyle == null) {
                            // Style and midpoint are set together, only for subtitles with no
                            // style; subtitles that already have a style keep their own midpoint.
                            videoSubtitleDraftModel.subtitleStyle = EVideoSubtitleStyle.style0;
                            videoSubtitleDraftModel.midPointF = "450,470";
                        }
                    }
                }
            }
        }
    }


    public String getMovieId() {
        return movieId;
    }

    /**
     * Null or empty names are ignored; with a non-null metadataModel, config must also be non-null
     * or this throws.
     */
    public void editMovieName(String movieName) {
        if (metadataModel != null && !StringUtils.isEmpty(movieName)) {
            metadataModel.config.movieName = movieName;
        }
    }

    public YyFilmDesignMetadataModel getMetadataModel() {
        return metadataModel;
    }

    public YyFilmDraftModel getMetadataDraftModel() {
        return metadataDraftModel;
    }

    /**
     * Replaces the whole design tree; the draft model and the createid counter keep their current
     * values.
     */
    public void setMetadataModel(YyFilmDesignMetadataModel metadataModel) {
        this.metadataModel = metadataModel;
    }

    /**
     * 影片最初配置的信息：影片名、导演名
     *
     * @return true -- 影片信息配置完整
     */

    public boolean hasMovieInfo() {
        // Throws NullPointerException when metadataModel is null; a missing config, name or
        // director counts as incomplete.
        DesignConfigModel config = metadataModel.config;
        if (config == null || StringUtils.isEmpty(config.movieName) || StringUtils.isEmpty(config.director)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Order matters: setMovieRunTime writes the summed runtime into config first, so the JSON
     * written below includes it. The design goes to design.xml (JSON text despite the extension),
     * then DesignModelToPlayModel converts and stores the play model, then the draft is written.
     */
    public void storeDataToSdCard() {
        setMovieRunTime();//设置影片的总长
        //保存影片配置信息
        String json = GsonUtils.toJson(metadataModel);
        // The full design JSON is sent to the error log on every save.
        LogUtil.e("design.json === " + json);
        FileUtil.cacheArtifactJson(FilePathManager.PRODUCTION_PATH + File.separator + "design.xml", json);

        // design2play reads the same metadataModel that was just serialized, so both files
        // describe the same state.
        DesignModelToPlayModel.storeDataToSdCard(DesignModelToPlayModel.design2play(getMetadataModel()));

        //缓存前端（ui端）保存的数据
        storeDraftDataToSdCard();
    }

    /*缓存前端（ui端）保存的数据*/
    private void storeDraftDataToSdCard() {
        // Writes draft.json beside design.xml under PRODUCTION_PATH; storeDataToSdCard is its only
        // caller here, so the draft is always saved together with the design.
        String json = GsonUtils.toJson(metadataDraftModel);
        FileUtil.cacheArtifactJson(FilePathManager.PRODUCTION_PATH + File.separator + "draft.json", json);
    }

    /*开始创建影片，为影片添加基础元素*/
    private void buildBlankFilm(String director) {
        // Builds the tree in a local and assigns it to metadataModel only at the end. Each node
        // takes a createID from createid in the order config, roles, shots, sounds, didians, so a
        // fresh instance numbers them 0 to 4.
        YyFilmDesignMetadataModel metaDataModel = new YyFilmDesignMetadataModel();

        //0. 影片配置信息
        DesignConfigModel configModel = new DesignConfigModel();
        configModel.createID = "" + createid++;
        configModel.movieID = movieId;
        // The default film name is the creation timestamp, so hasMovieInfo returns true as soon as
        // a non-empty director is given.
        configModel.movieName = DateTimeUtils.getUserDate("yyyy-MM-dd_HH:mm:ss");
        configModel.director = director;
        configModel.lastTime = DateTimeUtils.getUserDate("yyyy-MM-dd HH:mm:ss");
        // Scene size is stored as strings; for example, a Point of 1280 by 720 gives sceneWidth
        // "1280" and sceneHeight "720".
        configModel.sceneHeight = sceneFilmHeight + "";
        configModel.sceneWidth = sceneFilmWidth + "";
        metaDataModel.config = configModel;

        //1. 角色 默认提示
        DesignRenWuNode renwuNode = new DesignRenWuNode();
        renwuNode.createID = "" + createid++;
        renwuNode.list = new ArrayList<>();
        // The role list starts with the single role from createSysTipRole; saveRenWu appends
        // further roles after it.
        renwuNode.list.add(DesignRenWuModel.createSysTipRole());
        metaDataModel.renwuMode = renwuNode;

        //2. 镜头
        DesignShotNode shotNode = new DesignShotNode();
        shotNode.createID = "" + createid++;
        shotNode.list = new ArrayList<>();
        metaDataModel.shotMode = shotNode;

        //4. 音效
        DesignSoundNode soundNode = new DesignSoundNode();
        soundNode.createID = "" + createid++;
        soundNode.list = new ArrayList<>();
        metaDataModel.soundMode = soundNode;

        //5. 地点树
        DesignDiDianNode diDianNode = new DesignDiDianNode();
        diDianNode.createID = "" + createid++;
        // The didian list starts empty; the first saveScene or saveDidian call adds the first
        // entry.
        diDianNode.didianList = new ArrayList<>();
        metaDataModel.didian = diDianNode;

        this.metadataModel = metaDataModel;
    }

    /*从sd卡中加载一部影片*/
    private void loadFilmFromFile(String filePath) {
        LogUtil.d("loadFileFromFile filePath == " + filePath);
        // The file is read as JSON text, and the result of GsonUtils.fromJson replaces
        // metadataModel outright.
        String designJson = FileUtil.readArtifactJson(filePath);
        LogUtil.d("  designJson == " + designJson);
        this.metadataModel = GsonUtils.fromJson(designJson, YyFilmDesignMetadataModel.class);
    }


    /**
     * 获取一共有哪些演员id
     *
     * @return 所有演员id
     */
    public List<String> gainRenwuActorIds() {
        // Returns null rather than an empty list when there are no roles. Otherwise it returns the
        // actorID of every role except the one whose actorID is elfin11, in list order with
        // duplicates kept. Every role must have a non-null actorID.
        List<String> actorIds = null;
        if (metadataModel != null && metadataModel.renwuMode != null && metadataModel.renwuMode.list != null && metadataModel.renwuMode.list.size() > 0) {
            actorIds = new ArrayList<>();
            for (DesignRenWuModel renWuModel : metadataModel.renwuMode.list) {
                if (!renWuModel.actorID.equals("elfin11")) {
                    actorIds.add(renWuModel.actorID);
                }
            }
        }
        return actorIds;
    }

    /**
     * 找到某个地点
     *
     * @param didianId 地点id
     * @return 某个地点
     */
    public DesignDiDianModel gainDidianModel(String didianId) {
        // Case-insensitive match on didianID, where the first match wins. The result is null for
        // an empty id, a missing tree or no match.
        DesignDiDianModel diDianModel = null;
        if (!StringUtils.isEmpty(didianId) && metadataModel != null && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            if (metadataModel.didian.didianList.size() > 0) {
                for (DesignDiDianModel model : metadataModel.didian.didianList) {
                    if (didianId.equalsIgnoreCase(model.didianID)) {
                        diDianModel = model;
                        break;
                    }
                }
            }
        }
        return diDianModel;
    }

    /**
     * 找到某个演员的真实id
     *
     * @param renwuId 演员的瓦片id
     * @return 演员的真实id
     */
    public String gainActorId(String renwuId) {
        // Maps a renwuID to its actorID through the first case-insensitive match; null when
        // nothing matches.
        String actorId = null;
        if (!StringUtils.isEmpty(renwuId) && metadataModel != null && metadataModel.renwuMode != null && metadataModel.renwuMode.list != null) {
            for (DesignRenWuModel model : metadataModel.renwuMode.list) {
                if (renwuId.equalsIgnoreCase(model.renwuID)) {
                    actorId = model.actorID;
                    break;
                }
            }
        }
        return actorId;
    }

    /**
     * 新建地点ID
     *
     * @return 地点ID
     */
    public static String generateDidianID() {
        // The id is the current epoch milliseconds plus a random value from 0 to 998, shaped as
        // didian_<millis>_<random>.
        return "didian_" + new Date().getTime() + "_" + new Random().nextInt(999);
    }

    /**
     * 新建动作ids
     */
    public static String generateActionID() {
        // Same shape as the didian ids, with the act_ prefix.
        return "act_" + new Date().getTime() + "_" + new Random().nextInt(999);
    }

    /**
     * 新建场景ids
     */
    public static String generateSceneID() {
        // Same shape as the didian ids, with the scene_ prefix.
        return "scene_" + new Date().getTime() + "_" + new Random().nextInt(999);
    }

    /**
     * 保存背景
     *
     * @param didianId   地点id
     * @param sceneModel 背景数据
     * @return 地点ID
     */
    public String saveScene(String didianId, DesignSceneModel sceneModel) {
        // Three outcomes. An empty didianId creates a new auto didian holding sceneModel and
        // returns its fresh id. A known id gets its scene replaced, even by null, and is returned.
        // An unknown id or a missing tree returns null and changes nothing.
        if(metadataModel!=null&&metadataModel.didian!=null&&metadataModel.didian.didianList!=null){
            if(didianId==null||didianId.isEmpty()){
                //新建一个地点
                DesignDiDianModel diDianModel = new DesignDiDianModel();
                diDianModel.didianID = generateDidianID();
                // A new didian starts with runtime "1", and saveAction adds each action's runtime
                // onto this string; for example, actions of 2000 and 3000 bring it to "5001".
                diDianModel.nodeType = "auto";
                diDianModel.startActionID = "";
                diDianModel.runtime = "1";
                diDianModel.runtimeok = "1";

                if (sceneModel != null) {
                    diDianModel.scene = sceneModel;
                }
                // Goes through addDidianToDidianList, so the new didian lands before any trailing
                // didianEnd.
                addDidianToDidianList(diDianModel);
                didianId = diDianModel.didianID;
                LogUtil.d("新建场景id====" + didianId);
            }else {
                Iterator<DesignDiDianModel> iterator = metadataModel.didian.didianList.iterator();
                DesignDiDianModel diDianModel = null;
                while (iterator.hasNext()) {
                    /*找到地点*/
                    diDianModel = iterator.next();
                    // equalsIgnoreCase is called on each stored didianID, so every entry must have
                    // a non-null id.
                    if (diDianModel.didianID.equalsIgnoreCase(didianId)) {
                        diDianModel.scene = sceneModel;
                        break;
                    }
                    // Reset so that running off the end of the list leaves null, which the check
                    // below turns into a null return.
                    diDianModel = null;
                }
                if (diDianModel == null) {
                    didianId = null;
                }
            }
        }else {
            LogUtil.e("saveScene: metadataModel.didian.didianList==null.");
            didianId=null;
        }

        return didianId;
    }

    /**
     * 保存一个地点
     *
     * @param diDianModel 地点数据
     * @return 地点ID
     */
    public String saveDidian(DesignDiDianModel diDianModel) {
        // Upserts by id. A non-empty didianID matching an entry case-insensitively replaces that
        // entry; an empty id gets a generated one; any entry not replaced is inserted through
        // addDidianToDidianList. Returns the stored id, or null when the model or tree is missing.
        String didianId = null;
        if (diDianModel != null && metadataModel != null && metadataModel.didian != null && metadataModel.didian.didianList != null) {

            boolean replace = false;
            List<DesignDiDianModel> didianList = metadataModel.didian.didianList;
            if (!StringUtils.isEmpty(diDianModel.didianID)) {
                for (int i = 0; i < didianList.size(); i++) {
                    if (didianList.get(i).didianID.equalsIgnoreCase(diDianModel.didianID)) {
                        // In-place replacement keeps the entry's position, so the ordering rules
                        // in addDidianToDidianList are not applied again.
                        metadataModel.didian.didianList.set(i, diDianModel);
                        replace = true;
                        break;
                    }
                }
            } else {
                diDianModel.didianID = generateDidianID();
            }

            if (!replace) {
                // Reached both for a generated id and for a supplied id not yet in the list; in
                // the second case the caller's id is kept.
                addDidianToDidianList(diDianModel);
            }
            didianId = diDianModel.didianID;
        }else {
            LogUtil.e("saveDidian: return null.");
        }
        return didianId;
    }

    /**
     * Keeps didianTop at the front and didianEnd at the back. For example, with [didianTop, a,
     * didianEnd], adding b finds didianEnd last at index 2 and inserts there, giving [didianTop,
     * a, b, didianEnd]; without a trailing didianEnd, b is appended. Callers check first that the
     * didian list exists.
     */
    private void addDidianToDidianList(DesignDiDianModel didianModel) {
        if ("didianTop".equalsIgnoreCase(didianModel.didianID)) {
            //片头添加在 最前边
            metadataModel.didian.didianList.add(0, didianModel);
        } else if ("didianEnd".equalsIgnoreCase(didianModel.didianID)) {
            //片尾添加在 最后
            metadataModel.didian.didianList.add(didianModel);
        } else {
            //其他地点
            int count = metadataModel.didian.didianList.size();
            if (count > 0 && "didianEnd".equalsIgnoreCase(metadataModel.didian.didianList.get(count - 1).didianID)) {
                //存在片尾，则插在片尾前。
                LogUtil.d("存在片尾，则插在片尾前。 count=" + count);
                metadataModel.didian.didianList.add(count - 1, didianModel);
            } else {
                metadataModel.didian.didianList.add(didianModel);
            }
        }
    }

    /**
     * Removes the first entry matching didianId case-insensitively and returns a neighbour's id:
     * the entry that slid into the removed index, or the previous entry when the last one was
     * removed. For example, removing c from [a, b, c] leaves size 2, index 2 is out of range, and
     * b at index 1 is returned. Removing the only entry returns null.
     */
    public String removeOneDidian(String didianId) {
        String devaultNextDidianId = null;
        if (!StringUtils.isEmpty(didianId) && metadataModel != null && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            int index = 0;
            for (int i = 0; i < metadataModel.didian.didianList.size(); i++) {
                if (didianId.equalsIgnoreCase(metadataModel.didian.didianList.get(i).didianID)) {
                    index = i;
                    metadataModel.didian.didianList.remove(index);
                    break;
                }
            }
            if (index < metadataModel.didian.didianList.size()) {
                devaultNextDidianId = metadataModel.didian.didianList.get(index).didianID;
            } else if (index - 1 >= 0) {
                devaultNextDidianId = metadataModel.didian.didianList.get(index - 1).didianID;
            }
        }
        return devaultNextDidianId;
    }

    /**
     * Scans the whole list and keeps the last case-insensitive match, so an absent id gives 0, the
     * same as a match at the front. Throws if the tree is missing.
     */
    public int gaiIndex(String didianId) {
        int index = 0;
        for (int i = 0; i < metadataModel.didian.didianList.size(); i++) {
            if (metadataModel.didian.didianList.get(i).didianID.equalsIgnoreCase(didianId)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 获取地点中的所有道具
     *
     * @param didianId 地点id
     * @return 道具列表
     */
    public List<DesignElementModel> getElementListOfDidian(String didianId) {
        // Returns a new list, so callers can change it without changing the didian, although the
        // element objects are shared. Matching here uses case-sensitive equals, unlike the id
        // lookups above. The didian list must be non-null.
        List<DesignElementModel> elementList = new ArrayList<>();
        if (!StringUtils.isEmpty(didianId) && metadataModel != null && metadataModel.didian != null) {
            for (DesignDiDianModel model : metadataModel.didian.didianList) {
                if (model != null && model.elementList != null && model.elementList.size() != 0&&didianId.equals(model.didianID)) {
                    elementList.addAll(model.elementList);
                }
            }
        }
        return elementList;
    }

    /**
     * 获取影片中的所有元素
     */
    public List<DesignElementModel> getAllElementList() {
        // Flattens the elements of every didian, in list order, into a new list; null entries and
        // empty element lists are skipped. The didian list must be non-null.
        List<DesignElementModel> elementList = new ArrayList<>();
        if (metadataModel != null && metadataModel.didian != null) {
            for (DesignDiDianModel model : metadataModel.didian.didianList) {
                if (model != null && model.elementList != null && model.elementList.size() != 0) {
                    elementList.addAll(model.elementList);
                }
            }
        }
        return elementList;
    }

    /**
     * 统计Gif动图
     *
     * @param didianId 地点id
     * @return Gif道具数量
     */
    public int getGifPropCountOfDidian(String didianId) {
        // Counts elements whose url contains .gif anywhere; for example, urls a.gif, b.png and
        // c.gif.bak give 2.
        int count = 0;
        List<DesignElementModel> elementModels = getElementListOfDidian(didianId);
        for (DesignElementModel model : elementModels) {
            if (!StringUtils.isEmpty(model.url) && model.url.contains(".gif")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 保存道具
     *
     * @param didianId 地点id
     * @param element  道具模型
     */
    public String saveElement(String didianId, DesignElementModel element) {
        // Upserts an element into the first didian with a matching id. A known elementID replaces
        // the entry in place, an empty one gets an el_ id and is appended, and an id not yet in
        // the list is appended unchanged. The element list is created on demand; throws if
        // metadataModel is null.
        String elementID = null;
        if (!StringUtils.isEmpty(didianId) && element != null && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            boolean success;
            List<DesignDiDianModel> didianList = metadataModel.didian.didianList;
            for (int i = 0; i < didianList.size(); i++) {
                if (didianList.get(i).didianID.equalsIgnoreCase(didianId)) {
                    List<DesignElementModel> elementList = didianList.get(i).elementList;
                    if (elementList == null) {
                        DesignDiDianModel designDiDianModel = metadataModel.didian.didianList.get(i);
                        elementList = new ArrayList<>();
                        designDiDianModel.elementList = elementList;
                    }

                    success = false;
                    if (!StringUtils.isEmpty(element.elementID)) {
                        for (int index = 0; index < elementList.size(); index++) {
                            if (elementList.get(index).elementID.equalsIgnoreCase(element.elementID)) {
                                metadataModel.didian.didianList.get(i).elementList.set(index, element);
                                success = true;
                                break;
                            }
                        }
                    } else {
                        //是新增属性
                        element.elementID = "el_" + new Date().getTime() + "_" + new Random().nextInt(999);
                    }
                    if (!success) {
                        metadataModel.didian.didianList.get(i).elementList.add(element);
                    }
                    break;
                }
            }
            elementID = element.elementID;
        }else {
            LogUtil.e("save Element to didian fail");
        }
        return elementID;
    }

    /**
     * 保存人物
     *
     * @param renWuModel 人物信息
     * @return renwuID
     */
    public String saveRenWu(DesignRenWuModel renWuModel) {
        // Creates the role node and its list on demand; a new node takes the next createID.
        if (metadataModel.renwuMode == null) {
            metadataModel.renwuMode = new DesignRenWuNode();
            metadataModel.renwuMode.createID = "" + createid++;
        }

        if (metadataModel.renwuMode.list == null) {
            metadataModel.renwuMode.list = new ArrayList<>();
        }
        List<DesignRenWuModel> list = metadataModel.renwuMode.list;
        LogUtil.d("===== renWuModel.headID " + renWuModel.headID);
        // Deduplicates by actorID plus headID. An existing role with the same actorID is returned
        // when both head ids are empty, or when the stored headID is non-empty and equals the new
        // one ignoring case. For example, stored (A, h1) and new (A, H1) returns the stored
        // renwuID, while new (A, empty) adds a second role for A. actorID must be non-null.
        for (int i = 0; i < list.size(); i++) {
            if (renWuModel.actorID.equals(list.get(i).actorID)) {
                DesignRenWuModel design = list.get(i);
                if (StringUtils.isEmpty(renWuModel.headID) && StringUtils.isEmpty(design.headID)) {
                    return list.get(i).renwuID;
                } else if (!StringUtils.isEmpty(design.headID) && design.headID.equalsIgnoreCase(renWuModel.headID)) {
                    return list.get(i).renwuID;
                }

            }
        }
        if (StringUtils.isEmpty(renWuModel.renwuID)) {
            // Generated ids join millis and a 0 to 998 random value with no separator; a
            // caller-supplied renwuID is kept.
            renWuModel.renwuID = "renwu_" + new Date().getTime() + new Random().nextInt(999);
        }
        list.add(renWuModel);

        return renWuModel.renwuID;
    }

    /**
     * 删除地点中的某个道具
     *
     * @param didianId   地点id
     * @param elementID 道具id
     */
    public void removeElement(String didianId, String elementID) {
        // Removes an element after first removing every action tied to it through removeAction, so
        // the didian runtime drops by each of those action runtimes. Returns quietly when the
        // didian, its elements or the element is missing. elementID must be non-null.
        if (!StringUtils.isEmpty(didianId) && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            DesignDiDianModel diDianModel = null;
            Iterator<DesignDiDianModel> iterator = metadataModel.didian.didianList.iterator();
            while (iterator.hasNext()) {
                diDianModel = iterator.next();
                if (diDianModel.didianID.equalsIgnoreCase(didianId)) {
                    break;
                }
                diDianModel = null;
            }
            if (diDianModel == null || diDianModel.elementList == null || diDianModel.elementList.size() == 0) {
                return;
            }

            DesignElementModel designElementModel = null;
            Iterator<DesignElementModel> iteratorElement = diDianModel.elementList.iterator();
            while (iteratorElement.hasNext()) {
                designElementModel = iteratorElement.next();
                if (elementID.equalsIgnoreCase(designElementModel.elementID)) {
                    break;
                }
                designElementModel = null;
            }
            if (designElementModel == null) {
                return;
            }

            // Action ids are collected first and removed afterwards one by one, so the action list
            // is not changed while gainActionIdList walks it.
            if (diDianModel.action != null && diDianModel.action.size() > 0) {
                List<String> actionIdList = gainActionIdList(didianId, elementID);
                for (String actionId : actionIdList) {
                    removeAction(didianId, actionId);
                }
            }

            diDianModel.elementList.remove(designElementModel);
        }

    }

    /**
     * 获取地点中的动作队列
     */
    public List<DesignActionModel> getActionList(String didianId, String elementID) {
        // Collects the actions of one didian that belong to elementID. Move, chat, turned and
        // leisure actions match on renwuID, public actions match on elementID, and no other
        // actionType is returned. Each cast relies on actionType naming the matching subclass.
        // Returns an empty list when the didian or its actions are missing.
        List<DesignActionModel> list = new ArrayList<>();
        if (!StringUtils.isEmpty(didianId) && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            DesignDiDianModel diDianModel = null;
            Iterator<DesignDiDianModel> iterator = metadataModel.didian.didianList.iterator();
            while (iterator.hasNext()) {
                diDianModel = iterator.next();
                if (diDianModel.didianID.equalsIgnoreCase(didianId)) {
                    break;
                }
                diDianModel = null;
            }
            if (diDianModel != null && diDianModel.action != null) {
                if (diDianModel.action == null || diDianModel.action.size() == 0) {
                    return list;
                }

                for (DesignActionModel model : diDianModel.action) {
                    switch (model.actionType) {
                        case "move":  //移动的动作
                            DesignActionMoveModel moveModel = (DesignActionMoveModel) model;
                            if (elementID.equalsIgnoreCase(moveModel.renwuID)) {
                                list.add(model);
                            }
                            break;
                        case "chat":  //说话的动作
                            DesignActionTalkModel talkModel = (DesignActionTalkModel) model;
                            if (elementID.equalsIgnoreCase(talkModel.renwuID)) {
                                list.add(model);
                            }
                            break;
                        case "turned":  //转向的动作
                            DesignActionTurnedModel turnedModel = (DesignActionTurnedModel) model;
                            if (elementID.equalsIgnoreCase(turnedModel.renwuID)) {
                                list.add(model);
                            }
                            break;
                        case "leisure":  //休闲的动作
                            DesignActionLeisureModel leisureModel = (DesignActionLeisureModel) model;
                            if (elementID.equalsIgnoreCase(leisureModel.renwuID)) {
                                list.add(model);
                            }
                            break;
                        case "public":  //道具的公共动作
                            DesignActionPublicModel publicModel = (DesignActionPublicModel) model;
                            if (elementID.equalsIgnoreCase(publicModel.elementID)) {
                                list.add(model);
                            }
                            break;
                    }
                }

            }
        }
        return list;
    }

    /**
     * 获取地点中的动作队列 （获取动作的id）
     */
    public List<String> gainActionIdList(String didianId, String elementID) {
        List<String> list = new ArrayList<>();
        if (!StringUtils.isEmpty(didianId) && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            DesignDiDianModel diDianModel = null;
            Iterator<DesignDiDianModel> iterator = metadataModel.didian.didianList.iterator();
            while (iterator.hasNext()) {
                diDianModel = iterator.next();
                if (diDianModel.didianID.equalsIgnoreCase(didianId)) {
                    break;
                }
                diDianModel = null;
            }
            if (diDianModel != null && diDianModel.action != null) {
                if (diDianModel.action == null || diDianModel.action.size() == 0) {
                    return list;
                }
                for (DesignActionModel model : diDianModel.action) {
                    switch (model.actionType) {
                        case "move":  //移动的动作
                            DesignActionMoveModel moveModel = (DesignActionMoveModel) model;
                            if (elementID.equalsIgnoreCase(moveModel.renwuID)) {
                                list.add(model.actionID);
                            }
                            break;
                        case "chat":  //说话的动作
                            DesignActionTalkModel talkModel = (DesignActionTalkModel) model;
                            if (elementID.equalsIgnoreCase(talkModel.renwuID)) {
                                list.add(model.actionID);
                            }
                            break;
                        case "turned":  //转向的动作
                            DesignActionTurnedModel turnedModel = (DesignActionTurnedModel) model;
                            if (elementID.equalsIgnoreCase(turnedModel.renwuID)) {
                                list.add(model.actionID);
                            }
                            break;
                        case "leisure":  //休闲的动作
                            DesignActionLeisureModel leisureModel = (DesignActionLeisureModel) model;
                            if (elementID.equalsIgnoreCase(leisureModel.renwuID)) {
                                list.add(model.actionID);
                            }
                            break;
                        case "public":  //道具的公共动作
                            DesignActionPublicModel publicModel = (DesignActionPublicModel) model;
                            if (elementID.equalsIgnoreCase(publicModel.elementID)) {
                                list.add(model.actionID);
                            }
                            break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns false as soon as any element in any didian has the given assetsID, and true
     * otherwise. Every didian needs a non-null elementList and every element a non-null assetsID.
     */
    public boolean canDeleteElement(String assetsId, String elementId) {
        for (DesignDiDianModel didianModel : metadataModel.didian.didianList) {
            for (DesignElementModel model : didianModel.elementList) {
                if (model.assetsID.equals(assetsId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 保存动作
     *
     * @param didianId     地点id
     * @param actionModel 动作模型
     * @param runtime     动作的执行时间（必须传，为后期计算整个动画的执行时间）
     */
    public String saveAction(String didianId, DesignActionModel actionModel, String runtime) {
        // Upserts an action into a didian while keeping the didian runtime equal to its start
        // value plus the runtimes of its non-bgsound actions. Both runtime and the didian runtime
        // must parse as int. Returns the action id, or null when the didian is not found;
        // addRenWuMotion then records the motion the action needs.
        String actionId = null;
        if (!StringUtils.isEmpty(didianId) && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            DesignDiDianModel diDianModel = null;
            Iterator<DesignDiDianModel> iterator = metadataModel.didian.didianList.iterator();
            while (iterator.hasNext()) {
                diDianModel = iterator.next();
                if (diDianModel.didianID.equalsIgnoreCase(didianId)) {
                    break;
                }
                diDianModel = null;
            }
            if (diDianModel == null) {
                return actionId;
            }
            if (diDianModel.action == null) {
                diDianModel.action = new ArrayList<>();
            }
            boolean success = false;
            List<DesignActionModel> list = diDianModel.action;
            if (!StringUtils.isEmpty(actionModel.actionID)) {
                for (int index = 0; index < list.size(); index++) {
                    DesignActionModel existingAction = list.get(index);
                    if (existingAction.actionID.equalsIgnoreCase(actionModel.actionID)) {
                        success = true;
                        // A replaced action changes the didian runtime by the difference. For
                        // example, a didian at "5001" with an old action at "2000" and a new
                        // runtime of "3000" becomes 5001 + 3000 - 2000 = "6001". bgsound actions
                        // never touch the didian runtime.
                        if (!runtime.equalsIgnoreCase(existingAction.runtime) && !actionModel.actionType.equalsIgnoreCase("bgsound")) {
                            diDianModel.runtime = (Integer.parseInt(diDianModel.runtime) + Integer.parseInt(runtime) - Integer.parseInt(existingAction.runtime)) + ""; //更新场景的运行时间
                            actionModel.runtime = runtime;
                        }
                        list.set(index, actionModel);
                        actionId = actionModel.actionID;
                        LogUtil.d("替换 原先的动作，actionID＝" + actionModel.actionID);
                        break;
                    }
                }
            } else {
                // Unlike generateActionID, this id has no underscore between the millis and the
                // random part.
                actionModel.actionID = "act_" + new Date().getTime() + new Random().nextInt(999);
                LogUtil.d("添加 新的动作，actionID＝" + actionModel.actionID);
            }
            // Also reached when a supplied actionID is not in the list; that action is appended
            // with its own id and its runtime added, so "5001" plus "1500" becomes "6501".
            if (!success) {
                actionId = actionModel.actionID;
                if (!actionModel.actionType.equalsIgnoreCase("bgsound")) {
                    diDianModel.runtime = (Integer.parseInt(diDianModel.runtime) + Integer.parseInt(runtime)) + ""; //更新场景的运行时间
                    actionModel.runtime = runtime;
                }
                list.add(actionModel);
            }

            // Runs on every save, replacements included, and can append motion entries each time.
            addRenWuMotion(actionModel);

        }
        return actionId;
    }

    /**
     * Acts only on role actions. For every role whose renwuID matches the action's elementID, a
     * PlayAssetRoleMotionModel for targetMotionType is appended to that role's models. Roles with
     * is_new 1 resolve the motion by name through LocalDataManager and copy its JSON into the
     * production folder; other roles take matching entries from their own motion list.
     */
    public void addRenWuMotion(DesignActionModel actionModel) {
        if (actionModel instanceof DesignRoleActionModel) {
            List<DesignRenWuModel> renWuList = gainRenWuList();
            for (DesignRenWuModel wuModel : renWuList) {
                if (wuModel.renwuID.equalsIgnoreCase(actionModel.elementID)) {
                    if (wuModel.is_new == 1) {
                        LogUtil.e("DesignSceneBizTest", "((DesignRoleActionModel) actionModel).targetMotionType):" + ((DesignRoleActionModel) actionModel).targetMotionType + " motionType:" + LocalDataManager.getInstance().getActionNameById(((DesignRoleActionModel) actionModel).targetMotionType));
                        //新动作：把动作文件复制到影片目录
                        AllActionModel.DataBean.AssListBean.ListBean listBean = LocalDataManager.getInstance().
                                getAllActionModel().getListBean(LocalDataManager.getInstance().getActionNameById(((DesignRoleActionModel) actionModel).targetMotionType));
                        AllActionDataListInfoModel detailInfoModel = listBean.getDetailInfoModel();
                        // Source and target share the direction folder and the list bean id as the
                        // file name; the target lives under PRODUCTION_PATH at the relative path.
                        final String originMotionPath = FilePathManager.ALL_ACTION_PATH + detailInfoModel.getAction_direction() + "/" + listBean.getId() + ".json";
                        String motionRelativePath = FilePathManager.ALL_ACTION_RELATIVE_PATH + detailInfoModel.getAction_direction() + "/" + listBean.getId() + ".json";
                        File motionHomePath = new File(FilePathManager.PRODUCTION_PATH + detailInfoModel.getAction_direction() + "/");//全量骨骼动画文件本地路径。
                        if (!motionHomePath.exists() || !motionHomePath.isDirectory()) {
                            motionHomePath.mkdirs();
                        }
                        String targetMotionPath = FilePathManager.PRODUCTION_PATH + motionRelativePath;
                        final File motionToFile = new File(targetMotionPath);
                        // The copy runs on a new thread that nobody waits for, so the file may
                        // still be absent when this method returns; an existing target is left as
                        // it is.
                        if (!motionToFile.exists()) {
                            final File oriFile = new File(originMotionPath);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtil.copyFile(oriFile,motionToFile);
                                }
                            }).start();


                        }
                        // The model stores the relative path, so it points at the copy inside the
                        // film rather than at the source file.
                        PlayAssetRoleMotionModel assetRoleMotionModel = new PlayAssetRoleMotionModel(listBean.getId(), listBean.getName(), "", "", "2", "bone", "",
                                "2,2,2,2,2,2,2,2", "-1,1,1,1,1,1,-1,-1", "root",
                                "texture.png", "texture.json", motionRelativePath);
                        assetRoleMotionModel.is_new = 1;
                        wuModel.models.add(assetRoleMotionModel);
                    } else {
                        //旧动作：从角色的动作列表中查找
                        RoleMotionModel roleMotionModel = LocalDataManager.getInstance().getRoleMotionModelByRoleId(null, wuModel.actorID, null);
                        List<RoleMotionModel.DataBean.MotionListBean> motionListBean = roleMotionModel.getData().getMotionList();
                        for (RoleMotionModel.DataBean.MotionListBean bean : motionListBean) {
                            if (bean.getType().equalsIgnoreCase(((DesignRoleActionModel) actionModel).targetMotionType)) {
                                PlayAssetRoleMotionModel assetRoleMotionModel = new PlayAssetRoleMotionModel(bean.getType(), bean.getName(), bean.getCutnum(), bean.getVt(), bean.getDirection().getDesdir(), bean.getDesignType(), "", bean.getDirection().getDesdir(), bean.getDirection().getFlip(), bean.getArmature(), bean.getAtlas(), bean.getTexture(), bean.getSkeleton());
                                wuModel.models.add(assetRoleMotionModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 对动作按类型排序
     * @param didianId   地点id
     * @param actionTypes  按顺序排  action类型排序
     */
    public void sortActionByType(String didianId, String[] actionTypes) {
        // Regroups one didian's actions into the order of actionTypes, keeping the original order
        // inside each group and moving unlisted types to the end. For example, types [bgsound,
        // move] with actions [chat1, move1, bgsound1, move2] give [bgsound1, move1, move2, chat1].
        // Returns unchanged on empty input or an unknown didian.
        if (StringUtils.isEmpty(didianId) || actionTypes == null || actionTypes.length <= 0 || metadataModel.didian == null || metadataModel.didian.didianList == null) {
            return;
        }
        DesignDiDianModel designDiDianModel=null;
        Iterator<DesignDiDianModel> iterator = metadataModel.didian.didianList.iterator();
        while (iterator.hasNext()) {
            designDiDianModel = iterator.next();
            if (designDiDianModel.didianID.equalsIgnoreCase(didianId)) {
                break;
            }
            designDiDianModel = null;
        }
        if (designDiDianModel == null || designDiDianModel.action == null) {
            return;
        }

        // Map keys are the exact actionType strings, so grouping is case-sensitive, unlike the id
        // lookups.
        Map<String, List<DesignActionModel>> map = new HashMap<>();
        for (int j = 0; j < actionTypes.length; j++) {
            map.put(actionTypes[j], new ArrayList<DesignActionModel>());
        }
        List<DesignActionModel> listOfOther = new ArrayList<>();

        List<DesignActionModel> targetList = designDiDianModel.action;
        for (int i = 0; i < targetList.size(); i++) {
            DesignActionModel designActionModel = targetList.get(i);
            List<DesignActionModel> designActionModels = map.get(designActionModel.actionType);
            if (designActionModels == null) {
                listOfOther.add(designActionModel);
            } else {
                designActionModels.add(designActionModel);
            }
        }

        // The same list object is cleared and refilled, so any holder of a reference sees the new
        // order.
        designDiDianModel.action.clear();
        for (int j = 0; j < actionTypes.length; j++) {
            List<DesignActionModel> designActionModels = map.get(actionTypes[j]);
            designDiDianModel.action.addAll(designActionModels);
        }
        designDiDianModel.action.addAll(listOfOther);

    }

    /**
     * 删除动作
     *
     * @param didianId  地点id
     * @param actionId 动作id
     */
    public boolean removeAction(String didianId, String actionId) {
        // Removes the first action whose id matches case-insensitively and subtracts its runtime
        // from the didian unless it is bgsound; for example, "6501" minus an action at "1500"
        // leaves "5001". Returns true only when something was removed. The didian tree must exist.
        if (!StringUtils.isEmpty(didianId) && !StringUtils.isEmpty(actionId)) {
            DesignDiDianModel diDianModel = null;
            for (DesignDiDianModel model : metadataModel.didian.didianList) {
                if (model.didianID.equalsIgnoreCase(didianId)) {
                    diDianModel = model;
                    break;
                }
            }
            if (diDianModel != null && diDianModel.action != null) {
                List<DesignActionModel> list = diDianModel.action;
                DesignActionModel actionModel = null;
                Iterator<DesignActionModel> iterator = list.iterator();
                while (iterator.hasNext()) {
                    actionModel = iterator.next();
                    if (actionModel.actionID.equalsIgnoreCase(actionId)) {
                        // Returning right after list.remove means the iterator is never advanced
                        // past a structural change.
                        list.remove(actionModel);
                        if (!actionModel.actionType.equalsIgnoreCase("bgsound")) {
                            diDianModel.runtime = (Integer.parseInt(diDianModel.runtime) - Integer.parseInt(actionModel.runtime)) + ""; //更新场景的运行时间
                        }
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 获取地点运行时间
     *
     * @param didianId 地点id
     * @return 运行时间（单位：毫秒）
     */
    public long gainDidianRuntime(String didianId) {
        // Returns the didian runtime as a long, cutting at the first dot: "5001" gives 5001 and
        // "1500.7" gives 1500. Returns -1 for an empty id, an unknown didian, or a didian with no
        // action list.
        long runtime = -1;
        if (!StringUtils.isEmpty(didianId)) {
            DesignDiDianModel diDianModel = null;
            Iterator<DesignDiDianModel> iterator = metadataModel.didian.didianList.iterator();
            while (iterator.hasNext()) {
                diDianModel = iterator.next();
                if (diDianModel.didianID.equalsIgnoreCase(didianId)) {
                    break;
                }
                diDianModel = null;
            }
            if (diDianModel == null || diDianModel.action == null || diDianModel.action == null) {
                return runtime;
            }
            LogUtil.d("场景的运行时间（毫秒）: " + diDianModel.runtime);
            int point = diDianModel.runtime.indexOf(".");
            if (point >= 0) {
                runtime = Long.parseLong(diDianModel.runtime.substring(0, point));
            } else {
                runtime = Long.parseLong(diDianModel.runtime);
            }
            LogUtil.d("场景的运行时间（毫秒）: " + runtime);
        }
        return runtime;
    }

    /**
     * 查找主题场景
     */
    public DesignDiDianModel gainTopDidianModel() {
        // Finds the didian whose id is didianTop ignoring case; null if absent. The list must be
        // non-null.
        List<DesignDiDianModel> didianList = gainDidianList();
        for (DesignDiDianModel model : didianList) {
            if (model.didianID.equalsIgnoreCase("didianTop")) {
                return model;
            }
        }
        return null;
    }

    /**
     * 查找片尾场景
     */
    public DesignDiDianModel gainEndDidianModel() {
        // Same search for didianEnd.
        List<DesignDiDianModel> didianList = gainDidianList();
        for (DesignDiDianModel model : didianList) {
            if (model.didianID.equalsIgnoreCase("didianEnd")) {
                return model;
            }
        }
        return null;
    }

    /**
     * 保存 片头片尾 主题样式
     */
    public void saveTopEndTheme(String effectMode, String themPosition) {

        // themPosition top or end selects the didianTop or didianEnd entry, which is first created
        // from DesignModelHelper if absent; any other value returns unchanged. The first top or
        // end action in that didian gets effectMode, and the scene is swapped according to the
        // position of effectMode in Effect_Mode_Keys.
        DesignDiDianModel didianModel = null;
        if ("top".equalsIgnoreCase(themPosition)) { //主题片头
            didianModel = gainTopDidianModel();
            if (didianModel == null) {
                DesignDiDianModel designDiDianModel = DesignModelHelper.initDidianTopModel(null, null);
                // saveDidian places the new entry at the front or back, saveScene then stores the
                // helper's scene on it, and the list is searched again for the stored entry.
                saveDidian(designDiDianModel);
                saveScene(designDiDianModel.didianID, designDiDianModel.scene);
                didianModel = gainTopDidianModel();
            }
        } else if ("end".equalsIgnoreCase(themPosition)) { //片尾
            didianModel = gainEndDidianModel();
            if (didianModel == null) {
                DesignDiDianModel designDiDianModel = DesignModelHelper.initDidianEndModel(null, null);
                saveDidian(designDiDianModel);
                saveScene(designDiDianModel.didianID, designDiDianModel.scene);
                didianModel = gainEndDidianModel();
            }
        }

        if (didianModel == null) {
            return;
        }
        // The action list must be non-null and effectMode non-null; the break stops after the
        // first top or end action.
        List<DesignActionModel> list = didianModel.action;
        for (DesignActionModel actionModel : list) {
            if (actionModel instanceof DesignActionTopModel) {
                ((DesignActionTopModel) actionModel).effectMode = effectMode;
                /*修改背景*/
                if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])) {
                    // For the top, key positions 0 to 3 choose initTopEndSceneModel 1 to 4.
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(1);
                } else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])) {
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(2);
                } else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])) {
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(3);
                } else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])) {
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(4);
                }
                break;
            } else if (actionModel instanceof DesignActionEndModel) {
                ((DesignActionEndModel) actionModel).effectMode = effectMode;

                /*修改背景*/
                if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])) {
                    // For the end, the comparison uses the same Effect_Mode_Keys, and positions 0
                    // to 3 choose 1, 2, 3 and 5, so the last key maps differently from the top
                    // case.
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(1);
                } else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])) {
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(2);
                } else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])) {
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(3);
                } else if (effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])) {
                    didianModel.scene = DesignModelHelper.initTopEndSceneModel(5);
                }
                break;
            }
        }

    }

    /**
     * 保存音效
     *
     * @param soundID    音效id
     * @param soundModel 音效数据
     */
    public String saveSound(String soundID, DesignSoundModel soundModel) {
        // A non-empty soundID replaces the first entry with that id; when none matches, nothing is
        // stored and the id of soundModel is returned. An empty soundID appends soundModel,
        // creating the node and list on demand and giving it a sound_ millis id if it has none.
        // The replace path needs soundMode and its list to exist.
        if (!StringUtils.isEmpty(soundID)) {

            List<DesignSoundModel> list = metadataModel.soundMode.list;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).soundID.equalsIgnoreCase(soundID)) {
                    list.set(i, soundModel);
                    break;
                }
            }
        } else {
            if (metadataModel.soundMode == null) {
                metadataModel.soundMode = new DesignSoundNode();
                metadataModel.soundMode.createID = "" + createid++;
            }
            if (metadataModel.soundMode.list == null) {
                metadataModel.soundMode.list = new ArrayList<>();
            }
            if (StringUtils.isEmpty(soundModel.soundID)) {
                soundModel.soundID = "sound_" + new Date().getTime();
            }
            metadataModel.soundMode.list.add(soundModel);
        }

        return soundModel.soundID;
    }

    /**
     * 获取角色列表
     */
    public List<DesignRenWuModel> gainRenWuList() {
        // Returns the role list itself with no null checks; addRenWuMotion iterates it directly.
        return metadataModel.renwuMode.list;
    }

    /**
     * 获取音频列表
     */
    public List<DesignSoundModel> gainSoundList() {
        // Null when metadataModel or its didian node is null; otherwise the sound list, which
        // needs soundMode to be non-null.
        if (metadataModel != null && metadataModel.didian != null) {
            return metadataModel.soundMode.list;
        }
        return null;
    }

    /**
     * 保存镜头
     *
     * @param shotModel 镜头数据
     */
    public String saveShot(DesignShotModel shotModel) {
        // Always appends and never looks shotID up. The node and list are created on demand, and
        // an empty shotID becomes shot_ plus millis.
        if (metadataModel.shotMode == null) {
            metadataModel.shotMode = new DesignShotNode();
            metadataModel.shotMode.createID = "" + createid++;
        }
        if (metadataModel.shotMode.list == null) {
            metadataModel.shotMode.list = new ArrayList<>();
        }

        if (StringUtils.isEmpty(shotModel.shotID)) {
            shotModel.shotID = "shot_" + new Date().getTime();
        }

        metadataModel.shotMode.list.add(shotModel);
        return shotModel.shotID;
    }

    /**
     * 获取影片地点树
     *
     * @return 影片地点树
     */
    public List<DesignDiDianModel> gainDidianList() {
        // Returns the list itself, or null when there is no model or didian node; setMovieRunTime
        // iterates the result without a check.
        if (metadataModel != null && metadataModel.didian != null) {
            return metadataModel.didian.didianList;
        }
        return null;
    }

    /**
     * 获取场景照片列表
     *
     * @return 场景照片列表
     */
    public HashMap<String, ArrayList<Photo>> gainFilmPhotos() {
        // Maps each didianID to the photos from its photos actions, with one entry per didian even
        // when it has no photos. The cast needs every action list to be a non-null ArrayList, and
        // a repeated didian id keeps the later entry.
        HashMap<String, ArrayList<Photo>> filmPhotos = new HashMap<>();
        for (DesignDiDianModel model : metadataModel.didian.didianList) {
            ArrayList<DesignActionModel> list = (ArrayList<DesignActionModel>) model.action;
            filmPhotos.put(model.didianID, gainPhotos(list));
        }
        return filmPhotos;
    }

    /**
     * Flattens the list of every photos action into Photo objects in order, copying name, id and
     * url, with the url as the path in the project.
     */
    private ArrayList<Photo> gainPhotos(ArrayList<DesignActionModel> actionModels) {
        ArrayList<Photo> photos = new ArrayList<>();
        for (DesignActionModel model : actionModels) {
            if (model.actionType.equalsIgnoreCase("photos")) {
                DesignActionPhotosModel photosModel = (DesignActionPhotosModel) model;
                for (DesignActionPhotosModel.photoBean photoBean : photosModel.list) {
                    Photo photo = new Photo();
                    photo.setName(photoBean.name);
                    photo.setId(photoBean.id);
                    photo.setPathInProject(photoBean.url);
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * 判断场景是不是视频
     *
     * @param didianId 地点id
     * @return true -- 视频场景
     */
    public boolean isVideo(String didianId) {
        // A didian is a video when its first action type is video, ignoring case; an empty id, an
        // unknown didian or an empty action list gives false.
        if (StringUtils.isEmpty(didianId)) {
            return false;
        } else {
            DesignDiDianModel didianModel = gainDidianModel(didianId);
            if (didianModel == null) {
                return false;
            }
            if (didianModel.action == null) {
                return false;
            }
            if (didianModel.action == null) {
                return false;
            }
            if (didianModel.action.size() == 0) {
                return false;
            }

            return didianModel.action.get(0).actionType.equalsIgnoreCase("video");
        }
    }

    /**
     * Same test on a model already in hand; getVideoDidainCount and both path-swapping methods use
     * it.
     */
    public boolean isVideo(DesignDiDianModel didianModel) {
        if (didianModel == null) {
            return false;
        } else {
            if (didianModel.action == null) {
                return false;
            }
            if (didianModel.action == null) {
                return false;
            }
            if (didianModel.action.size() == 0) {
                return false;
            }

            return didianModel.action.get(0).actionType.equalsIgnoreCase("video");
        }
    }

    /**
     * True when any of the first three actions is a photos action; [move, photos] gives true, but
     * [a, b, c, photos] gives false.
     */
    public static boolean isPhoto(DesignDiDianModel didianModel) {
        if (didianModel == null) {
            return false;
        } else {
            if (didianModel.action == null) {
                return false;
            }

            List<DesignActionModel> actionModels = didianModel.action;
            for (int i = 0; i < actionModels.size(); i++) {
                if (i >= 3) {
                    break;
                }
                DesignActionModel model = actionModels.get(i);
                if (model.actionType.equalsIgnoreCase("photos")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True when the first action type is fm, ignoring case.
     */
    public boolean isFM(DesignDiDianModel didianModel) {
        if (didianModel == null) {
            return false;
        } else {
            if (didianModel.action == null) {
                return false;
            }
            if (didianModel.action == null) {
                return false;
            }
            if (didianModel.action.size() == 0) {
                return false;
            }

            return didianModel.action.get(0).actionType.equalsIgnoreCase("fm");
        }
    }

    /**
     * 判断场景是否是动画
     * <p>
     * 不是视频和照片，则是动画
     * </p>
     *
     * @param didianId 地点id
     * @return true -- 动画场景
     */
    public boolean isGdx(String didianId) {
        // The fallback kind: true for an empty id, an unknown didian or no actions. False when the
        // first action is video or fm, or when a photos action is among the first three, matching
        // isVideo, isFM and isPhoto; [chat, move, turned, photos] reaches index 3 and returns
        // true.
        if (StringUtils.isEmpty(didianId)) {
            return true;
        } else {
            DesignDiDianModel didianModel = gainDidianModel(didianId);
            if (didianModel == null) {
                return true;
            }
            if (didianModel.action == null) {
                return true;
            }
            if (didianModel.action == null) {
                return true;
            }
            if (didianModel.action.size() == 0) {
                return true;
            }
            List<DesignActionModel> actionModels = didianModel.action;
            if (actionModels.get(0).actionType.equalsIgnoreCase("video") || actionModels.get(0).actionType.equalsIgnoreCase("fm")) {
                return false;
            }
            for (int i = 0; i < actionModels.size(); i++) {
                if (i >= 3) {
                    return true;
                }
                DesignActionModel model = actionModels.get(i);
                if (model.actionType.equalsIgnoreCase("photos")) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Same rules as isGdx(String), applied to a model already in hand.
     */
    public boolean isGdx(DesignDiDianModel didianModel) {
        if (didianModel == null) {
            return true;
        }
        if (didianModel.action == null) {
            return true;
        }
        if (didianModel.action == null) {
            return true;
        }
        if (didianModel.action.size() == 0) {
            return true;
        }
        List<DesignActionModel> actionModels = didianModel.action;
        if (actionModels.get(0).actionType.equalsIgnoreCase("video") || actionModels.get(0).actionType.equalsIgnoreCase("fm")) {
            return false;
        }
        for (int i = 0; i < actionModels.size(); i++) {
            if (i >= 3) {
                return true;
            }
            DesignActionModel model = actionModels.get(i);
            if (model.actionType.equalsIgnoreCase("photos")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断某个地点是否是空白
     *
     * @param didianId 地点id
     * @return true -- 空白地点
     */
    public boolean isNullDidian(String didianId) {
        // True when the didian is missing or has neither elements nor actions; the scene is not
        // considered.
        DesignDiDianModel didianModel = gainDidianModel(didianId);
        if (didianModel != null && didianModel.elementList != null && didianModel.elementList.size() > 0) {
            return false;
        }
        if (didianModel != null && didianModel.action != null && didianModel.action.size() > 0) {
            return false;
        }
        return true;
    }

    public DesignDiDianModel getFirstDidianModel() {
        // Throws IndexOutOfBoundsException when the didian list is empty.
        return metadataModel.didian.didianList.get(0);
    }

    /**
     *  影片中有多少个视频场景
     */
    public int getVideoDidainCount(){
        int count=0;
        for(DesignDiDianModel didianModel:metadataModel.didian.didianList){
            // The pre-increment in the true branch adds one per video didian; two videos among
            // five didians give 2.
            count=isVideo(didianModel)?++count:count;
        }
        return count;
    }

    /**
     * 标注所有的小视频已合成
     */
    public void setAllVideoCombined(){
        // Marks every draft didian as exported, video or not; does nothing when the draft has no
        // list.
        List<DidianDraftModel> didianDraftModels=getMetadataDraftModel().didianList;
        if(didianDraftModels!=null){
            for(DidianDraftModel model:didianDraftModels){
                model.hasExportVideo=true;
            }
        }
    }

    /**
     * 替换design.json中的小视频路径为 合成后的路径
     */
    public void changeDXMLVideoPath2CombinePath() {
        // For each video didian, points its video actions at the relative form of the draft's
        // generateVideoUrl and clears draft. The method stops at the first video didian with no
        // draft entry, leaving that didian and later ones unchanged.
        if (metadataModel != null && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            for (DesignDiDianModel model : metadataModel.didian.didianList) {
                if (isVideo(model)) {
                    for (DesignActionModel actionModel : model.action) {
                        if (actionModel instanceof DesignActionVideoModel) {
                            DidianDraftModel didianDraftModel = getMetadataDraftModel().getDidianDraftModel(model.didianID);
                            if (didianDraftModel != null) {
                                ((DesignActionVideoModel) actionModel).url = FilePathManager.getRelativiePath(didianDraftModel.generateVideoUrl);//合成视频后的路径
                                ((DesignActionVideoModel) actionModel).draft = false;
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 替换design.json中的合成后的视频路径（绝对路径）
     */
    public void changeDXMLCombinePath2VideoPath() {
        // Reverse of the method above: sets each video action url to the first video url recorded
        // in the draft and marks it draft again, stopping at the first video didian with no draft
        // entry. The draft's videos list must not be empty.
        if (metadataModel != null && metadataModel.didian != null && metadataModel.didian.didianList != null) {
            for (DesignDiDianModel model : metadataModel.didian.didianList) {
                if (isVideo(model)) {
                    for (DesignActionModel actionModel : model.action) {
                        if (actionModel instanceof DesignActionVideoModel) {
                            DidianDraftModel didianDraftModel = getMetadataDraftModel().getDidianDraftModel(model.didianID);
                            if (didianDraftModel != null) {
                                ((DesignActionVideoModel) actionModel).url = didianDraftModel.videos.get(0).videoUrl;
                                ((DesignActionVideoModel) actionModel).draft = true;
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置影片的总长
     */
    private void setMovieRunTime() {
        // Sums every didian runtime string as a double and stores the text in config.runtime;
        // "5001" and "1" give "5002.0". Empty runtimes are skipped, and the list must be non-null.
        double allRunTime = 0;
        for (DesignDiDianModel model : gainDidianList()) {
            if (!StringUtils.isEmpty(model.runtime)) {
                allRunTime += Double.valueOf(model.runtime);
            }
        }
        metadataModel.config.runtime = allRunTime + "";
    }

    /**
     * 获取剧中角色
     */
    public List<DesignRenWuModel> getActorList() {
        // Returns the role node's own list, not a copy, or a new empty list when there is no role
        // node; the node's list may still be null.
        List<DesignRenWuModel> actorlist = new ArrayList<>();
        DesignRenWuNode designRenWuNode = getMetadataModel().renwuMode;
        if (designRenWuNode != null) {
            actorlist = designRenWuNode.list;
        }
        return actorlist;
    }

    /**
     * 获取剧中演员名称列表
     */
    public List<String> getActorNameList() {

        // Skips roles named 温馨白 and roles with a null or empty name, and prefixes each remaining
        // name with the fixed label 演员：.
        List<String> data = new ArrayList<>();
        for (DesignRenWuModel renWuModel : getActorList()) {
            if (!"温馨白".equals(renWuModel.renwuName)&&renWuModel.renwuName!=null&&!renWuModel.renwuName.equalsIgnoreCase("")) {
                data.add("演员：" + renWuModel.renwuName);
            }
        }
        return data;
    }

    /**
     * Returns null for an empty movieId. setMoviePath runs before PRODUCTION_PATH is read to build
     * the design.xml path. The director is empty because a non-empty design path makes the
     * constructor load the film rather than build it.
     */
    public static FilmDesignSceneBiz getFilmDesignSceneBiz(String movieId) {
        if(StringUtils.isEmpty(movieId)){
            return null;
        }
        FilePathManager.setMoviePath(movieId);
        Point point = Constants.SCENE_SIZE;
        String designPath = FilePathManager.PRODUCTION_PATH + File.separator + "design.xml";
        return new FilmDesignSceneBiz(point, movieId, designPath, "");
    }
}
