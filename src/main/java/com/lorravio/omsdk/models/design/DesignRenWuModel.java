/*
 * Holds one role in a film design: its ids, name, dub voice, sex, speed and volume, head fields,
 * and a set of idle motions built when the object is constructed. Both constructors fill the same
 * identity fields and set spd and vol to "normal". Unless actorID is "elfin11", they load idle
 * motions from LocalDataManager. The first constructor reads the role's own motion list; the
 * second can instead take the catalog-wide idle action and start a background thread that copies
 * its json file into the production folder. createSysTipRole builds an "elfin11" role, which gets
 * no motions.
 */
package com.lorravio.omsdk.models.design;

import android.text.TextUtils;

import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.AllActionDataListInfoModel;
import com.lorravio.omsdk.db.model.AllActionModel;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.models.play.PlayAssetRoleMotionModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DesignRenWuModel {

    public String renwuID;
    public String renwuName;
    public String actorID;
    public String postName;
    public String dubID;
    public String dubTypeID;
    public String sex;
    public String spd;
    public String vol;


    public String headID;
    public String headurl;
    public String headgearID;
    public String headmerge;
    public String headgear_face;


    //0 普通 1表示二创文件
    public int is_new = 0;

    /**
     * Created empty by each constructor and filled only with idle motions. Because it is a
     * HashSet, whether two motions with the same content are both kept depends on the equals and
     * hashCode of PlayAssetRoleMotionModel.
     */
    public Set<PlayAssetRoleMotionModel> models;


    public String companyName;

    /**
     * Builds a role whose idle motions come from the motion list stored for actorID. actorID must
     * be non-null because equalsIgnoreCase is called on it.
     */
    public DesignRenWuModel(String renwuID, String renwuName, String actorID,
                            String postName, String dubID, String dubTypeID, String sex){
        models = new HashSet<PlayAssetRoleMotionModel> ();
        this.renwuID = renwuID;
        this.renwuName = renwuName;
        this.actorID = actorID;
        this.postName = postName;
        this.dubID = dubID;
        this.dubTypeID = dubTypeID;
        this.sex = sex;
        this.spd = "normal";
        this.vol = "normal";

        // An actorID of "elfin11", in any letter case, skips the lookup, so models stays empty.
        if(!this.actorID.equalsIgnoreCase("elfin11")) {
            // Looks up the motion data by actorID alone, passing null for the other two arguments,
            // and uses getData() directly without a null check.
            RoleMotionModel.DataBean roleMotionDataBean = LocalDataManager.getInstance().getRoleMotionModelByRoleId(null,this.actorID,null).getData();
            for (RoleMotionModel.DataBean.MotionListBean motionListBean : roleMotionDataBean.getMotionList()) {
                // Only motions whose type equals "idle", ignoring case, are kept. Each match is
                // copied field by field, and the direction's desdir is passed in two argument
                // positions.
                if (motionListBean.getType().equalsIgnoreCase("idle")) {
                    PlayAssetRoleMotionModel assRoleMotionModel = new PlayAssetRoleMotionModel(
                            motionListBean.getType(), motionListBean.getName(), motionListBean.getCutnum(),
                            motionListBean.getVt(), motionListBean.getDirection().getDesdir(),
                            motionListBean.getDesignType(), "", motionListBean.getDirection().getDesdir(),
                            motionListBean.getDirection().getFlip(),
                            motionListBean.getArmature(),
                            motionListBean.getAtlas(),
                            motionListBean.getTexture(),
                            motionListBean.getSkeleton());
                    models.add(assRoleMotionModel);
                }
            }
        }

    }

    /**
     * Same as the first constructor, except that isNew=true marks the role as new and takes its
     * single idle motion from the all-action catalog instead of the role's own motion list.
     */
    public DesignRenWuModel(String renwuID, String renwuName, String actorID,
                            String postName, String dubID, String dubTypeID, String sex,boolean isNew){
        models = new HashSet<PlayAssetRoleMotionModel> ();
        this.renwuID = renwuID;
        this.renwuName = renwuName;
        this.actorID = actorID;
        this.postName = postName;
        this.dubID = dubID;
        this.dubTypeID = dubTypeID;
        this.sex = sex;
        this.spd = "normal";
        this.vol = "normal";

        // is_new becomes 1 only here; otherwise it keeps its initial value 0.
        if(isNew){
            this.is_new = 1;
        }

        if(!this.actorID.equalsIgnoreCase("elfin11")) {
            if(isNew){

                // Takes the catalog's idle entry; its detail model supplies the direction folder
                // used in both paths below.
                AllActionModel.DataBean.AssListBean.ListBean idleAction = LocalDataManager.getInstance()
                        .getAllActionModel().getIdleData();
                AllActionDataListInfoModel detailInfoModel = idleAction.getDetailInfoModel();
                // The source path and the relative path share the suffix direction + "/" + id +
                // ".json". For example, direction "2" and id "a1" give ALL_ACTION_PATH +
                // "2/a1.json" and ALL_ACTION_RELATIVE_PATH + "2/a1.json".
                final String motionTFPath = FilePathManager.ALL_ACTION_PATH
                        + detailInfoModel.getAction_direction() + "/" + idleAction.getId() + ".json";
                final String motionTFRelativePath = FilePathManager.ALL_ACTION_RELATIVE_PATH
                        + detailInfoModel.getAction_direction() + "/" + idleAction.getId() + ".json";
                // The copy target is the relative path placed under PRODUCTION_PATH, so the
                // motion's skeleton path stays relative to that folder.
                String toPath = FilePathManager.PRODUCTION_PATH + motionTFRelativePath;

                final File motionTFToFile = new File(toPath);
                // The copy runs only when the target file is absent. It runs on a new thread, so
                // the constructor can return, and the motion can be used, before the file exists
                // at toPath.
                if (!motionTFToFile.exists()) {
                    final File motionTFFile = new File(motionTFPath);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.copyFile(motionTFFile, motionTFToFile);
                        }
                    }).start();
                }

                // TextUtils.isEmpty treats both null and "" as empty, so an idle entry with no
                // motion type falls back to its id.
                String motionType = idleAction.getMotionType();
                if(TextUtils.isEmpty(motionType)){
                    motionType = idleAction.getId();
                }

                LogUtil.e("DesignRenWuModel", " skeleton :"+motionTFRelativePath);

                // Only the type, name and skeleton path come from the catalog entry; every other
                // argument is a fixed literal, the same for every new role.
                PlayAssetRoleMotionModel assRoleMotionModel = new PlayAssetRoleMotionModel(
                        motionType, idleAction.getName(), "",
                        "", "2",
                        "bone", "", "2,2,2,2,2,2,2,2",
                        "-1,1,1,1,1,1,-1,-1",
                        "root", "texture.png", "texture.json",
                        motionTFRelativePath);
                // Marks the motion itself as new as well as the role.
                assRoleMotionModel.is_new = 1;
                models.add(assRoleMotionModel);
            }else{


                // Same lookup and idle filter as in the first constructor.
                RoleMotionModel.DataBean roleMotionDataBean = LocalDataManager.getInstance().getRoleMotionModelByRoleId(null,this.actorID,null).getData();
                for (RoleMotionModel.DataBean.MotionListBean motionListBean : roleMotionDataBean.getMotionList()) {
                    if (motionListBean.getType().equalsIgnoreCase("idle")) {
                        PlayAssetRoleMotionModel assRoleMotionModel = new PlayAssetRoleMotionModel(
                                motionListBean.getType(), motionListBean.getName(), motionListBean.getCutnum(),
                                motionListBean.getVt(), motionListBean.getDirection().getDesdir(),
                                motionListBean.getDesignType(), "", motionListBean.getDirection().getDesdir(),
                                motionListBean.getDirection().getFlip(),
                                motionListBean.getArmature(),
                                motionListBean.getAtlas(),
                                motionListBean.getTexture(),
                                motionListBean.getSkeleton());
                        models.add(assRoleMotionModel);
                    }
                }
            }

        }
    }


    /**
     * Because the actor is "elfin11", no motion lookup runs; the role gets an empty sex and an
     * empty models set.
     */
    public static DesignRenWuModel createSysTipRole(){
        return new DesignRenWuModel("tiprole","温馨白","elfin11","精灵","dub_417","SFL009004","");
    }


}
