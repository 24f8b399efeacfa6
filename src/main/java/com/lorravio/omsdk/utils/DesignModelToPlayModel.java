/*
 * Converts a film design model into a play model and saves it as play.json. Each design didian
 * becomes one PlayDiDianModel holding play actions. Along the way, one flat asset list collects
 * the props, scenes, videos, background sounds and photos the didians use, followed by the
 * characters and the sounds of the design. Photo-type didians wrap their voiceover and photos
 * actions in a single group action whose runtime is the largest among them. Other didians map each
 * design action one-to-one by actionType. storeDataToSdCard then serializes the returned model
 * into a folder named after the movie's id.
 */
package com.lorravio.omsdk.utils;

import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.DesignRenWuModel;
import com.lorravio.omsdk.models.design.DesignSoundModel;
import com.lorravio.omsdk.models.design.YyFilmDesignMetadataModel;
import com.lorravio.omsdk.models.design.action.DesignActionBgSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionCameraModel;
import com.lorravio.omsdk.models.design.action.DesignActionEndModel;
import com.lorravio.omsdk.models.design.action.DesignActionFMModel;
import com.lorravio.omsdk.models.design.action.DesignActionLeisureModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionMoveModel;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;
import com.lorravio.omsdk.models.design.action.DesignActionPublicModel;
import com.lorravio.omsdk.models.design.action.DesignActionTalkModel;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.models.design.action.DesignActionTurnedModel;
import com.lorravio.omsdk.models.design.action.DesignActionVideoModel;
import com.lorravio.omsdk.models.design.action.DesignActionVoiceOverModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementPropModel;
import com.lorravio.omsdk.models.play.PlayDiDianModel;
import com.lorravio.omsdk.models.play.PlayMetadataModel;
import com.lorravio.omsdk.models.play.action.PlayActionBgsoundModel;
import com.lorravio.omsdk.models.play.action.PlayActionCameraModel;
import com.lorravio.omsdk.models.play.action.PlayActionChatModel;
import com.lorravio.omsdk.models.play.action.PlayActionEndModel;
import com.lorravio.omsdk.models.play.action.PlayActionFMModel;
import com.lorravio.omsdk.models.play.action.PlayActionGroupModel;
import com.lorravio.omsdk.models.play.action.PlayActionLeisureModel;
import com.lorravio.omsdk.models.play.action.PlayActionModel;
import com.lorravio.omsdk.models.play.action.PlayActionMoveModel;
import com.lorravio.omsdk.models.play.action.PlayActionPhotosModel;
import com.lorravio.omsdk.models.play.action.PlayActionPublicModel;
import com.lorravio.omsdk.models.play.action.PlayActionTopModel;
import com.lorravio.omsdk.models.play.action.PlayActionTurnedModel;
import com.lorravio.omsdk.models.play.action.PlayActionVideoModel;
import com.lorravio.omsdk.models.play.action.PlayActionVoiceoverModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetBgSoundModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetPropModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetRoleModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetSceneModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetSoundModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetVideoModel;
import com.lorravio.omsdk.net.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DesignModelToPlayModel {

    /**
     * Requires model.didian.didianList, model.renwuMode.list and model.soundMode.list to be
     * non-null, and each didian's scene, elementList and action as well; a null among them throws
     * NullPointerException partway through. Several design objects end up shared, not copied, with
     * the returned play model.
     */
    public static PlayMetadataModel design2play(YyFilmDesignMetadataModel model) {

        PlayMetadataModel playModel = new PlayMetadataModel();
        // The config object is assigned by reference, so a later change to playModel.config also
        // shows up in the design model's config.
        playModel.config = model.config;
        playModel.config.ver = model.config.ver;

        // didianList gets exactly one entry per design didian, in source order; assetList is
        // shared by all didians and keeps assets in the order they are met.
        List<PlayDiDianModel> didianList = new ArrayList<>();
        List<PlayAssetModel> assetList = new ArrayList<>();
        for (DesignDiDianModel didian : model.didian.didianList) {
            PlayDiDianModel didianModel = new PlayDiDianModel();
            // Only the scene's assID is kept on the didian; the scene's url goes into the asset
            // list a few lines below.
            didianModel.sceneID = didian.scene.assID;
            didianModel.didianID = didian.didianID;
            didianModel.runtime = didian.runtime;
            didianModel.delay = didian.delay;
            didianModel.runtimeok = didian.runtimeok;
            didianModel.nodeType = didian.nodeType;
            // The element list is shared by reference with the design didian; its img elements are
            // also registered as prop assets just below.
            didianModel.elementList = didian.elementList;

            // When StringUtils.isEmpty reports the scene's bgColor as empty, the play didian's
            // bgColor is left unassigned instead of being overwritten.
            if (!StringUtils.isEmpty(didian.scene.bgColor)) {
                didianModel.bgColor = didian.scene.bgColor;
            }

            for (DesignElementModel elementModel : didian.elementList) {
                // The type test ignores case, so "IMG" also matches. A matching element must be a
                // DesignElementPropModel or the cast throws ClassCastException, and a null type
                // throws NullPointerException.
                if (elementModel.type.equalsIgnoreCase("img")) {
                    DesignElementPropModel propModel = (DesignElementPropModel) elementModel;
                    assetList.add(new PlayAssetPropModel(propModel.materialID, propModel.url));
                }
            }

            // Each didian adds its scene asset even if an earlier didian used the same assID, so
            // the list can hold duplicates; within one didian its prop assets come first.
            assetList.add(new PlayAssetSceneModel(didian.scene.assID, didian.scene.url));

            List<PlayActionModel> actionModelList = new ArrayList<>();

            // Didians that FilmDesignSceneBiz.isPhoto accepts handle only bgsound, voiceover and
            // photos actions; an action of any other type in such a didian is not carried into the
            // play model.
            if (FilmDesignSceneBiz.isPhoto(didian)) {
                List<DesignActionModel> designActionModels = didian.action;

                // phoneActionModels gathers the voiceover and photos actions that go inside one
                // group, while bgsound actions are added straight to actionModelList.
                List<PlayActionModel> phoneActionModels = new ArrayList<>();
                // Starts at 0, so a photo didian with no voiceover or photos action yields a group
                // with runtime "0" and an empty action list.
                int maxRuntime = 0;
                for (DesignActionModel actionModel : designActionModels) {
                    if (actionModel.actionType.equalsIgnoreCase("bgsound")) {
                        DesignActionBgSoundModel designActionBgSoundModel = (DesignActionBgSoundModel) actionModel;
                        PlayActionBgsoundModel playAction = new PlayActionBgsoundModel(designActionBgSoundModel.actionID
                                , designActionBgSoundModel.assID, designActionBgSoundModel.runtime);
                        assetList.add(new PlayAssetBgSoundModel(designActionBgSoundModel.assID
                                , designActionBgSoundModel.url, designActionBgSoundModel.duration,
                                designActionBgSoundModel.size));
                        actionModelList.add(playAction);
                    } else if (actionModel.actionType.equalsIgnoreCase("voiceover")) {
                        DesignActionVoiceOverModel designActionVoiceOverModel = (DesignActionVoiceOverModel) actionModel;
                        PlayActionVoiceoverModel playAction = new PlayActionVoiceoverModel(designActionVoiceOverModel.actionID
                                , designActionVoiceOverModel.soundID, designActionVoiceOverModel.runtime);
                        phoneActionModels.add(playAction);
                        // Keeps the larger of the running maximum and this voiceover's runtime,
                        // read through Integer.valueOf. Example: a voiceover of 3000, one of 2000,
                        // then photos of 5000 leave maxRuntime at 3000, 3000, then 5000.
                        maxRuntime = (maxRuntime > Integer.valueOf(designActionVoiceOverModel.runtime) ? maxRuntime : Integer
                                .valueOf(designActionVoiceOverModel.runtime));
                    } else if (actionModel.actionType.equalsIgnoreCase("photos")) {
                        DesignActionPhotosModel designActionPhotosModel = (DesignActionPhotosModel) actionModel;
                        PlayActionPhotosModel playAction = new PlayActionPhotosModel(designActionPhotosModel.actionID,
                                designActionPhotosModel.effectMode, designActionPhotosModel.switchTime,
                                designActionPhotosModel.runtime, designActionPhotosModel.list);
                        phoneActionModels.add(playAction);
                        // Same maximum as in the voiceover case, written with the comparison
                        // reversed; on a tie both forms give the same value.
                        maxRuntime = (maxRuntime <= Integer.valueOf(designActionPhotosModel.runtime) ? Integer
                                .valueOf(designActionPhotosModel.runtime) : maxRuntime);
                        // Each photo is registered with the same asset type as an img element,
                        // keyed by the photo's id.
                        for (DesignActionPhotosModel.photoBean photoBean : designActionPhotosModel.list) {
                            assetList.add(new PlayAssetPropModel(photoBean.id, photoBean.url));
                        }

                    }
                }

                // The group id takes a fresh Uuid on every call, so converting the same design
                // twice gives different group ids; the runtime goes in as a string, so 5000
                // becomes "5000".
                PlayActionGroupModel groupActionModel = new PlayActionGroupModel("group_" + Uuid.getUuid(),
                        maxRuntime + "", phoneActionModels);
                // Added after the loop, so the group comes after any bgsound actions of this
                // didian in the actionList.
                actionModelList.add(groupActionModel);
                didianModel.actionList = actionModelList;
                didianList.add(didianModel);

            } else {
                // Non-photo didians keep one play action per design action, in the same order, so
                // the play actionList is exactly as long as didian.action.
                for (DesignActionModel actionModel : didian.action) {
                    PlayActionModel playAction = null;
                    // This matches actionType exactly and is case-sensitive. A null actionType
                    // throws NullPointerException. For any other unmatched value, playAction stays null
                    // and is still appended below.
                    switch (actionModel.actionType) {
                        case "move":
                            DesignActionMoveModel designActionMoveModel = (DesignActionMoveModel) actionModel;
                            // The move constructor does not take targetMotionType, so the
                            // statement after it copies that field onto the new action; a move
                            // action adds no asset.
                            playAction = new PlayActionMoveModel(designActionMoveModel.actionID, designActionMoveModel
                                    .renwuID, designActionMoveModel.originalDot,
                                    designActionMoveModel.targetDot, designActionMoveModel.walkDirection,
                                    designActionMoveModel.speed, designActionMoveModel.runtime,
                                    designActionMoveModel.soundID);
                            ((PlayActionMoveModel) playAction).targetMotionType = designActionMoveModel.targetMotionType;
                            break;
                        case "turned":
                            DesignActionTurnedModel designActionTurnedModel = (DesignActionTurnedModel) actionModel;

                            playAction = new PlayActionTurnedModel(designActionTurnedModel.actionID, designActionTurnedModel
                                    .renwuID, designActionTurnedModel.originalDirection,
                                    designActionTurnedModel.targetDirection, designActionTurnedModel.x,
                                    designActionTurnedModel.y, designActionTurnedModel.runtime,
                                    designActionTurnedModel.gbztshow, designActionTurnedModel.gbztmotionType);
                            break;
                        case "leisure":
                            DesignActionLeisureModel designActionLeisureModel = (DesignActionLeisureModel) actionModel;
                            playAction = new PlayActionLeisureModel(designActionLeisureModel.actionID, designActionLeisureModel
                                    .renwuID, designActionLeisureModel.originalDirection,
                                    designActionLeisureModel.targetMotionType,
                                    designActionLeisureModel.x, designActionLeisureModel.y,
                                    designActionLeisureModel.runtime);
                            break;
                        case "chat":
                            DesignActionTalkModel designActionTalkModel = (DesignActionTalkModel) actionModel;
                            playAction = new PlayActionChatModel(designActionTalkModel.actionID,
                                    designActionTalkModel.renwuID, designActionTalkModel.originalDirection,
                                    designActionTalkModel.targetMotionType, designActionTalkModel.x,
                                    designActionTalkModel.y, designActionTalkModel.soundID, designActionTalkModel.runtime);
                            break;
                        case "video":
                            DesignActionVideoModel designActionVideoModel = (DesignActionVideoModel) actionModel;
                            LogUtil.d("====" + designActionVideoModel.draft);
                            // videoVolume is joined with "" to form a string, so a value of 80
                            // becomes "80".
                            playAction = new PlayActionVideoModel(designActionVideoModel.actionID, designActionVideoModel.assID,
                                    designActionVideoModel.runtime, designActionVideoModel.subtitleList,
                                    designActionVideoModel.cropStartTime, designActionVideoModel.cropEndTime,
                                    designActionVideoModel.videoVolume + "", designActionVideoModel.draft);
                            // The video's url, duration and size go to the asset list under the
                            // same assID that the action carries, which is how the action and its
                            // asset share an id.
                            assetList.add(new PlayAssetVideoModel(designActionVideoModel.assID
                                    , designActionVideoModel.url, designActionVideoModel.duration,
                                    designActionVideoModel.size));
                            break;
                        case "bgsound":
                            DesignActionBgSoundModel designActionBgSoundModel = (DesignActionBgSoundModel) actionModel;
                            // Same split as in the photo branch: the action keeps actionID, assID
                            // and runtime, while url, duration and size go to a bgsound asset.
                            PlayActionBgsoundModel playActionBgsoundModel = new PlayActionBgsoundModel(designActionBgSoundModel
                                    .actionID, designActionBgSoundModel.assID, designActionBgSoundModel.runtime);
                            assetList.add(new PlayAssetBgSoundModel(designActionBgSoundModel.assID
                                    , designActionBgSoundModel.url, designActionBgSoundModel.duration,
                                    designActionBgSoundModel.size));
                            playAction = playActionBgsoundModel;
                            break;
                        case "voiceover":
                            DesignActionVoiceOverModel designActionVoiceOverModel = (DesignActionVoiceOverModel) actionModel;
                            // A voiceover refers only to its soundID and adds no asset here; sound
                            // assets come from the fm case and from model.soundMode.list at the
                            // end.
                            playAction = new PlayActionVoiceoverModel(designActionVoiceOverModel.actionID
                                    , designActionVoiceOverModel.soundID, designActionVoiceOverModel.runtime);
                            break;
                        case "public":
                            DesignActionPublicModel designActionPublicModel = (DesignActionPublicModel) actionModel;
                            // Copies the motion fields for the element named by elementID; a
                            // public action adds no asset.
                            playAction = new PlayActionPublicModel(designActionPublicModel.actionID,
                                    designActionPublicModel.elementID, designActionPublicModel.motionType,
                                    designActionPublicModel.runtime, designActionPublicModel.dir,
                                    designActionPublicModel.originalDot, designActionPublicModel.originalAlpha,
                                    designActionPublicModel.originalScale, designActionPublicModel.targetScale,
                                    designActionPublicModel.targetDot, designActionPublicModel.targetAlpha);
                            break;
                        case "photos":
                            DesignActionPhotosModel designActionPhotosModel = (DesignActionPhotosModel) actionModel;
                            // Unlike the photo branch, the photos action here sits directly in
                            // actionModelList rather than inside a group.
                            playAction = new PlayActionPhotosModel(designActionPhotosModel.actionID, designActionPhotosModel
                                    .effectMode, designActionPhotosModel.switchTime, designActionPhotosModel.runtime,
                                    designActionPhotosModel.list);
                            for (DesignActionPhotosModel.photoBean photoBean : designActionPhotosModel.list) {
                                assetList.add(new PlayAssetPropModel(photoBean.id, photoBean.url));
                            }
                            break;
                        case "topEffect":
                            DesignActionTopModel designActionTopModel = (DesignActionTopModel) actionModel;
                            // Builds a new DataBean with empty title and author beans instead of
                            // reusing the design's data, so the play action gets non-null title
                            // and author even when the source lacks them.
                            DesignActionTopModel.DataBean dataBean = new DesignActionTopModel.DataBean();
                            dataBean.title = new DesignActionTopModel.DataBean.TitleBean();
                            dataBean.author = new DesignActionTopModel.DataBean.AuthorBean();
                            // Every level is null-checked, so a missing data, title or htmlText
                            // leaves the new title's htmlText unset instead of throwing.
                            if (designActionTopModel.data != null && designActionTopModel.data.title != null &&
                                    designActionTopModel.data.title.htmlText != null) {
                                // Newlines become HTML line breaks, so "My\nFilm" turns into
                                // "My<br/>Film"; other text is copied unchanged.
                                dataBean.title.htmlText = designActionTopModel.data.title.htmlText.replace("\n", "<br/>");
                            }

                            if (designActionTopModel.data != null && designActionTopModel.data
                                    .author != null && designActionTopModel.data.author.htmlText != null) {
                                dataBean.author.htmlText = designActionTopModel.data.author.htmlText.replace("\n", "<br/>");
                            }

                            playAction = new PlayActionTopModel(designActionTopModel.actionID, designActionTopModel
                                    .effectMode, dataBean);
                            break;
                        case "endEffect":
                            DesignActionEndModel designActionEndModel = (DesignActionEndModel) actionModel;
                            // Same rebuild as in topEffect, with cast and title beans, so the play
                            // end action never holds the design's own data object.
                            DesignActionEndModel.DataBean endDataBean = new DesignActionEndModel.DataBean();
                            endDataBean.cast = new DesignActionEndModel.DataBean.CastBean();
                            endDataBean.title = new DesignActionEndModel.DataBean.TitleBean();
                            if (designActionEndModel.data != null && designActionEndModel.data.title != null &&
                                    designActionEndModel.data.title.htmlText != null) {
                                endDataBean.title.htmlText = designActionEndModel.data.title.htmlText.replace("\n", "<br/>");
                            }

                            if (designActionEndModel.data != null && designActionEndModel.data
                                    .cast != null && designActionEndModel.data.cast.htmlText != null) {
                                endDataBean.cast.htmlText = designActionEndModel.data.cast.htmlText.replace("\n", "<br/>");
                            }


                            playAction = new PlayActionEndModel(designActionEndModel.actionID, designActionEndModel
                                    .effectMode, endDataBean);
                            break;
                        case "camera":
                            DesignActionCameraModel designActionCameraModel = (DesignActionCameraModel) actionModel;
                            playAction = new PlayActionCameraModel(designActionCameraModel.actionID, designActionCameraModel
                                    .runtime, designActionCameraModel.targetDX, designActionCameraModel.targetDY,
                                    designActionCameraModel.targetDScaleX, designActionCameraModel.targetDScaleY,
                                    designActionCameraModel.originalDX, designActionCameraModel.originalDY,
                                    designActionCameraModel.originalDScaleX, designActionCameraModel.originalDScaleY);
                            break;
                        case "fm":
                            DesignActionFMModel designActionFMModel = (DesignActionFMModel) actionModel;
                            // soundObj and coverObj are passed through as they are, and only the
                            // sound is also registered as an asset; a null soundObj throws
                            // NullPointerException when that asset is built.
                            playAction = new PlayActionFMModel(designActionFMModel.actionID, designActionFMModel.runtime,
                                    designActionFMModel.effectMode, designActionFMModel.soundObj,
                                    designActionFMModel.coverObj);
                            assetList.add(new PlayAssetSoundModel(designActionFMModel.soundObj.soundID,
                                    designActionFMModel.soundObj.url, designActionFMModel.soundObj.duration,
                                    designActionFMModel.soundObj.size));
                            break;
                    }
                    // This append runs for every action, including an unmatched type whose playAction is
                    // still null.
                    actionModelList.add(playAction);
                }
                didianModel.actionList = actionModelList;
                didianList.add(didianModel);
            }
        }

        // Each character becomes a role asset unless its actorID equals "elfin11" ignoring case; a
        // null actorID throws NullPointerException.
        for (DesignRenWuModel renwuModel : model.renwuMode.list) {
            if (!renwuModel.actorID.equalsIgnoreCase("elfin11")
                    ) {
                assetList.add(new PlayAssetRoleModel(renwuModel.renwuID, renwuModel.actorID, "",
                        renwuModel.postName, renwuModel.renwuName, renwuModel.models, renwuModel.is_new,
                        renwuModel.headurl,
                        renwuModel.headID,
                        renwuModel.headgear_face,
                        renwuModel.headgearID,
                        renwuModel.headmerge));
            }

        }

        // Sound assets are appended last, so the order is per-didian assets, then roles, then
        // sounds; a sound already added by an fm action is added again.
        for (DesignSoundModel soundModel : model.soundMode.list) {
            assetList.add(new PlayAssetSoundModel(soundModel.soundID, soundModel.url, soundModel.duration,
                    soundModel.size));
        }
        playModel.assetsList = assetList;
        playModel.didianList = didianList;
        return playModel;
    }

    /**
     * Serializes the model with GsonUtils, logs the JSON, and passes it to
     * FileUtil.cacheArtifactJson with the path FilePathManager.MOVIE_PATH/<movieID>/play.json,
     * returning whatever that call returns. A null config throws NullPointerException when the
     * path is built.
     */
    public static String storeDataToSdCard(PlayMetadataModel playMetadataModel) {

        String content = GsonUtils.toJson(playMetadataModel);
        LogUtil.e("play.json === " + content);
        /***
         * 对artifactjson的内容进行缓存
         */
        final String filePathName = FilePathManager.MOVIE_PATH + File
                .separator + playMetadataModel.config.movieID + "/play.json";
        return FileUtil.cacheArtifactJson(filePathName, content);
    }
}
