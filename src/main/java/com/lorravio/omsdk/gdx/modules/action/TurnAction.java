/*
 * Changes which way an actor faces and shows one still frame for that direction. turnToward
 * rotates the actor's stored direction and hands off to turnWithCallback. turnWithCallback chooses
 * a "sit" or "idle" sheet from the motion type, notifies the callback, and posts a render-thread
 * task that loads the sheet and passes its first frame to the actor through applyRegion.
 * showStillPose performs the same load for a given direction without rotating or calling back.
 * None of these methods build a looping Animation or use the inherited animation fields.
 */
package com.lorravio.omsdk.gdx.modules.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.interfaces.IActorMenuCall;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

import java.io.File;
import java.util.List;

/**
 * 转向行为类型组件
 */
public class TurnAction extends MotionAction {


    public TurnAction(ActorFO actor) {
        super(actor);
    }


    public void turnToward(boolean isLooLeft, String gbztmotionType, IActorMenuCall callback, ActorFO element) {
        // The actor's direction is updated before turnWithCallback reads it back, so the new
        // direction picks the image.
        actor.setDirection(PositionDirectionHelper.turnDirection(actor.getDirection(), isLooLeft));
        turnWithCallback(actor.getDirection(), gbztmotionType, callback, element);
    }

    public void showStillPose(PositionDirectionHelper.DIRECTION toward, final String motionType) {
        String animaType;
        // Any motion type starting with "sit" in any case, such as "Sit" or "sitdown", uses the
        // sit sheet; an empty type or anything else uses idle.
        if (!StringUtils.isEmpty(motionType) && motionType.toLowerCase().startsWith("sit")) {
            animaType = "sit";
        } else {
            animaType = "idle";
        }
        int cutnum = 0;
        RoleMotionModel motionModel = actor.getRoleMotionModel();
        if (motionModel != null) {
            List<RoleMotionModel.DataBean.MotionListBean> motionlist =
                    motionModel.getData().getMotionList();
            // Only the first matching entry's frame count is used; with no motion model or no
            // match, cutnum stays 0 and nothing is loaded.
            for (RoleMotionModel.DataBean.MotionListBean item : motionlist) {
                if (item.getType().equals(animaType)) {
                    cutnum = Integer.parseInt(item.getCutnum());
                    break;
                }
            }
        }

        if (cutnum > 0) {
            RoleScModel roleModel = actor.getRoleModel();
            final int motionFrameCutnum = cutnum;
            String dirString = PositionDirectionHelper.getImageName(toward);
            String textureDir = FilePathManager.MATERIAL_PATH + roleModel.getDownloadPath()
                    + "/" + animaType
                    + "/" + dirString;
            LogUtil.d(" direction=" + toward + ";fileUri=" + textureDir);
            final File texturePic = new File(textureDir);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The texture is created inside the runnable because creating it needs the
                    // render thread, and each call loads a new texture.
                    Texture texture = new Texture(new FileHandle(texturePic));
                    // The sheet is split into cutnum full-height columns and only frameGrid[0][0],
                    // the leftmost, is shown, e.g. a 1200 px idle sheet with 6 frames gives a 200
                    // px wide still frame.
                    TextureRegion[][] frameGrid = TextureRegion.split(texture,
                            texture.getWidth() / motionFrameCutnum, texture.getHeight());
                    LogUtil.d(" textureDir.size = (" + texture.getWidth() + "," + texture
                            .getHeight() + "); motionFrameCutnum=" + motionFrameCutnum);
                    actor.applyRegion(texture, frameGrid[0][0]);
                }
            });
        }
    }

    /**
     * Same lookup and load as showStillPose, plus the callback. The direction argument picks the
     * image, while the callback reports element's own id, role dir and direction.
     */
    public void turnWithCallback(PositionDirectionHelper.DIRECTION direction, final String motionType,
                                 IActorMenuCall callback, ActorFO element) {
        String animaType;
        if (!StringUtils.isEmpty(motionType) && motionType.toLowerCase().startsWith("sit")) {
            animaType = "sit";
        } else {
            animaType = "idle";
        }
        int cutnum = 0;
        RoleMotionModel motionModel = actor.getRoleMotionModel();
        if (motionModel != null) {
            List<RoleMotionModel.DataBean.MotionListBean> motionlist =
                    motionModel.getData().getMotionList();
            for (RoleMotionModel.DataBean.MotionListBean item : motionlist) {
                if (item.getType().equals(animaType)) {
                    cutnum = Integer.parseInt(item.getCutnum());
                    break;
                }
            }
        }

        if (cutnum > 0) {
            RoleScModel roleModel = actor.getRoleModel();
            final int motionFrameCutnum = cutnum;
            String dirString = PositionDirectionHelper.getImageName(direction);
            String textureDir = FilePathManager.MATERIAL_PATH + roleModel.getDownloadPath()
                    + "/" + animaType
                    + "/" + dirString;
            LogUtil.d(" direction=" + direction + ";fileUri=" + textureDir);
            final File texturePic = new File(textureDir);

            // The callback fires before the posted load runs and only when a frame count was
            // found; the direction goes out as its ordinal in string form.
            if (callback != null) {
                callback.onActorTurned(element.getElementId(), element.getRoleDir(),
                        element.getDirection().ordinal() + "");
            }
            LogUtil.d(" filename = " + texturePic.getName());
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Texture texture = new Texture(new FileHandle(texturePic));
                    TextureRegion[][] frameGrid = TextureRegion.split(texture,
                            texture.getWidth() / motionFrameCutnum, texture.getHeight());
                    LogUtil.d(" textureDir.size = (" + texture.getWidth() + "," + texture
                            .getHeight() + "); motionFrameCutnum=" + motionFrameCutnum);
                    actor.applyRegion(texture, frameGrid[0][0]);
                }
            });
        }
    }


}
