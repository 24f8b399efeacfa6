package com.lorravio.omsdk.modules.albummovie.presenter;

import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.ImgData;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.DesignSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionBgSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;
import com.lorravio.omsdk.models.design.action.DesignActionVoiceOverModel;
import com.lorravio.omsdk.modules.albummovie.contract.AlbumMovieSceneContract;
import com.lorravio.omsdk.modules.albummovie.view.AlbumMovieListener;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for one album-movie scene (didian). It caches the scene model, its photos and the
 * photos action's switch time, effect mode and id, and pushes scene state to the listener.
 */
public class AlbumMovieScenePresenter implements AlbumMovieSceneContract {

    private AlbumMovieListener view;
    private List<Photo> photos = new ArrayList<>();
    private DesignDiDianModel didianModel;

    /**
     * These three are filled only by loadDidian from the scene's "photos" action. switchTime
     * must hold an integer string before setPhotos or setTheme parse it, or Integer.parseInt
     * throws.
     */
    private String switchTime = "";
    private String effectMode = "";
    private String actionId = "";

    // 定义排序规则
    private String[] sortTypes = new String[] { "bgsound", "voiceover" };

    private FilmDesignSceneBiz sceneBiz;

    @Override
    public void setFilmScene(FilmDesignSceneBiz biz) {
        this.sceneBiz = biz;
    }

    @Override
    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Rebuilds the photos action from the given list and saves it with duration switchTime ×
     * count, so "3" with 5 photos saves "15". Needs setFilmScene and a prior loadDidian. Element 0,
     * if any, becomes the thumbnail.
     */
    @Override
    public void setPhotos(List<Photo> photos) {
        // 记录照片List
        DesignActionModel designActionModel = DesignModelHelper.generateAlbumMovieModel(effectMode, switchTime, photos);
        // Carries over the id read from the current photos action. It stays "" if loadDidian
        // found none.
        designActionModel.actionID = actionId;
        sceneBiz.saveAction(didianModel.didianID, designActionModel, (Integer.parseInt(switchTime) * photos.size()) + "");

        // Re-reads the scene after saving. loadDidian then makes dModel the cached didianModel
        // and replaces the photos field with the list read back from it.
        DesignDiDianModel dModel = sceneBiz.gainDidianModel(didianModel.didianID);
        loadDidian(dModel);

        // 保存缩略图 (a scene without photos keeps its own)
        if (!photos.isEmpty()) {
            dModel.scene.url = FilePathManager.getRelativiePath( photos.get(0).getPathInProject());
            dModel.scene.thumbnail_url = FilePathManager.getRelativiePath(photos.get(0).getPathInProject());
        }


    }

    public AlbumMovieScenePresenter(AlbumMovieListener view) {
        this.view = view;
    }

    @Override
    public DesignDiDianModel getDiDian() {
        return didianModel;
    }

    /**
     * Makes model the current scene and reloads photos first, so the JSON below lists every photo
     * in the scene. For bgsound and voiceover the last action of each type wins. onSoundsLoaded
     * is always called once, with "" for a missing type.
     */
    @Override
    public String loadDidian(DesignDiDianModel model) {
        didianModel = model;
        String bgMusicStr = "";
        String voiceOverStr = "";

        photos = loadPhotosFromModel(model);

        if (model.action != null && model.action.size() > 0) {
            List<DesignActionModel> actionList = model.action;
            for (DesignActionModel action : actionList) {
                switch (action.actionType) {
                    case "photos":
                        DesignActionPhotosModel photosAction = (DesignActionPhotosModel) action;
                        ImgData imgData = new ImgData();
                        imgData.time = photosAction.switchTime;
                        switchTime = photosAction.switchTime;
                        effectMode = photosAction.effectMode;
                        actionId = action.actionID;

                        imgData.list = new ArrayList<ImgData.PhotoData>();
                        for (int i = 0; i < photos.size(); i++) {
                            ImgData.PhotoData p = new ImgData.PhotoData();
                            p.subtitle = photos.get(i).getSubtitle();
                            p.url = photos.get(i).getPathInProject();
                            imgData.list.add(p);
                        }

                        String photosJson = GsonUtils.toJson(imgData);
                        LogUtil.d("jsonStr======== " + photosJson);

                        // 显示效果模式 ，滚动时间
                        view.onPhotosLoaded(photosJson, photosAction.effectMode, photosAction.switchTime);
                        break;
                    case "bgsound":
                        DesignActionBgSoundModel bgSoundAction = (DesignActionBgSoundModel) action;
                        bgMusicStr = bgSoundAction.url;
                        break;
                    case "voiceover":
                        DesignActionVoiceOverModel voiceOverAction = (DesignActionVoiceOverModel) action;
                        voiceOverStr = voiceOverAction.url;
                        break;
                }
            }
        }

        // 背景音乐，人声字幕
        view.onSoundsLoaded(bgMusicStr, voiceOverStr);
        return model.didianID;
    }

    /**
     * 初始化照片数据
     */
    public List<Photo> loadPhotosFromModel(DesignDiDianModel model) {

        List<Photo> photos = new ArrayList<>();
        List<DesignActionModel> actionList = (ArrayList<DesignActionModel>) model.action;
        for (DesignActionModel action : actionList) {
            if (action.actionType.equalsIgnoreCase("photos")) {
                DesignActionPhotosModel photosAction = (DesignActionPhotosModel) action;
                List<DesignActionPhotosModel.photoBean> list = photosAction.list;
                for (DesignActionPhotosModel.photoBean photoBean : list) {
                    Photo photo = new Photo();
                    photo.setName(photoBean.name);
                    photo.setId(photoBean.id);
                    photo.setPathInProject(FilePathManager.getAbsolutelyPath( photoBean.url));
                    photo.setSubtitle(photoBean.subtitle);
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * Saves a bgsound action built from the arguments with duration "0". It then sorts so bgsound
     * comes before voiceover and refreshes the view.
     */
    @Override
    public void saveBgMusic(String url, String duration, String actionId, String assId, String assName) {
        DesignActionBgSoundModel designActionModel = DesignModelHelper.initBgsoundActionModel(url, duration, actionId, assId, assName);
        sceneBiz.saveAction(didianModel.didianID, designActionModel, "0");

        // 重新排序，让背景音乐在前，人声字幕在后
        sceneBiz.sortActionByType(didianModel.didianID, sortTypes);
        loadDidian(didianModel);
    }

    /**
     * Reads a fresh model from sceneBiz, not the cached one. The first voiceover action whose
     * soundID matches a sound gives actionId = actionID, time = actime and url = the sound
     * url. Returns null if no voiceover matches.
     */
    @Override
    public SubtitleInfo getVoiceOverInfo() {
        SubtitleInfo info = new SubtitleInfo();
        DesignDiDianModel diDianModel = sceneBiz.gainDidianModel(didianModel.didianID);

        List<DesignActionModel> actionModels = diDianModel.action;
        LogUtil.d("actionModels.size() == " + actionModels.size());
        for (DesignActionModel model : actionModels) {
            if (model.actionType.equalsIgnoreCase("voiceover")) {
                DesignActionVoiceOverModel vm = (DesignActionVoiceOverModel) model;
                info.actionId = model.actionID;
                info.time = model.actime;
                List<DesignSoundModel> soundModels = sceneBiz.gainSoundList();
                LogUtil.d("soundModels.size == " + soundModels.size());
                for (DesignSoundModel sm : soundModels) {
                    if (sm.soundID.equalsIgnoreCase(vm.soundID)) {
                        info.url = sm.url;
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 删除当前场景中指定ID的动作。
     */
    @Override
    public void removeAction(String actionId) {
        // Unlike saveVoiceOver, this does not call loadDidian, so the view is not refreshed.
        sceneBiz.removeAction(didianModel.didianID, actionId);
    }

    /**
     * 保存人声字幕
     *
     * @param soundPath     音频文件路径
     * @param time          时间
     * @param actionId      需要更新的ID，新建传 “”
     */
    @Override
    public void saveVoiceOver(String type, String elementId, String soundPath, String time, String actionId) {
        LogUtil.d("===url " + soundPath);
        File file = new File(FilePathManager.getAbsolutelyPath( soundPath));
        if (file.exists() == false) {
            sceneBiz.removeAction(didianModel.didianID, actionId);
        } else {
            DesignSoundModel soundModel = DesignModelHelper.initSoundModel(elementId, soundPath, time, actionId);
            String soundID = "";
            if (!StringUtils.isEmpty(actionId)) {
                DesignActionModel actionModel = null;
                for (DesignActionModel dm : sceneBiz.gainDidianModel(didianModel.didianID).action) {
                    if (dm.actionID.equalsIgnoreCase(actionId)) {
                        actionModel = dm;
                        // The existing sound's id is copied so the saved sound carries it.
                        soundModel.soundID = ((DesignActionVoiceOverModel)actionModel).soundID;
                        soundID = sceneBiz.saveSound(((DesignActionVoiceOverModel)actionModel).soundID, soundModel);
                        break;
                    }
                }
            } else {
                // A new voiceover passes "" and takes the id that saveSound returns.
                soundID = sceneBiz.saveSound("", soundModel);
            }

            DesignActionVoiceOverModel designActionModel = DesignModelHelper.initVoiceOverActionModel(time, actionId, soundID, soundPath);
            sceneBiz.saveAction(didianModel.didianID, designActionModel, time);

            // 重新排序，让背景音乐在前，人声字幕在后
            sceneBiz.sortActionByType(didianModel.didianID, sortTypes);

            loadDidian(didianModel);
        }
    }

    @Override
    public void setTheme(String effectMode, String switchTime) {
        this.effectMode = effectMode;
        this.switchTime = switchTime;

        // 记录照片List
        DesignActionModel designActionModel = DesignModelHelper.generateAlbumMovieModel(this.effectMode, this.switchTime, getPhotos());
        designActionModel.actionID = actionId;
        sceneBiz.saveAction(didianModel.didianID, designActionModel, (Integer.parseInt(this.switchTime) * getPhotos().size()) + "");

        DesignDiDianModel dModel = sceneBiz.gainDidianModel(didianModel.didianID);
        loadDidian(dModel);

        // 保存缩略图 (a scene without photos keeps its own)
        if (!getPhotos().isEmpty()) {
            dModel.scene.url = FilePathManager.getRelativiePath(getPhotos().get(0).getPathInProject());
            dModel.scene.thumbnail_url = FilePathManager.getRelativiePath(getPhotos().get(0).getPathInProject());
        }

    }
}
