/*
 * Extends the base material record with role data: sex, direction and posture counts, head and
 * headgear fields, type and role image. getContentValues adds these to the base columns. The
 * motion model is read through LocalDataManager from MATERIAL_PATH plus the download path and the
 * role id, then cached in one field that getRoleMotionModel, isDragonBoneRole and the registered
 * callback all write. The action lookups scan that model's motion list for an exact type string.
 */
package com.lorravio.omsdk.db.model;

import android.content.ContentValues;
import android.util.Pair;

import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoleScModel extends ScModel implements Serializable {
    private short mSex;
    private int mDirectionNum;
    /**
     * Starts false and is set to true by isDragonBoneRole when neither design file exists for this
     * role.
     */
    private boolean isNew = false;

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public RoleScModel getmPrototypeModel() {
        return mPrototypeModel;
    }
    public boolean isCustome(){
        // A null type gives false, and the match is exact and case-sensitive.
        return mType!=null&&mType.equals("custom");
    }
    public void setmPrototypeModel(RoleScModel mPrototypeModel) {
        this.mPrototypeModel = mPrototypeModel;
    }

    //原始形象模型
    private RoleScModel mPrototypeModel;
    private String mHeadID;
    private String mHeadUrl;
    //头饰ID
    private String  mHeadGearID;
    //帽子位置坐标
    private String mHeadGearFace;
    //合成的路径
    private String mHeadMerge;
    //形象类型
    private String mType;
    //形象原始图
    private String mRoleImg;
    private int mPostureNum;
    private String mPostureList;
    /**
     * Not written by getContentValues, so it lives only in memory or in serialized form.
     */
    private List<String> mDragonBoneGesture = new ArrayList<String>();

    public String getHeadID() {
        return mHeadID;
    }

    public void setHeadID(String headID) {
        mHeadID = headID;
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        mHeadUrl = headUrl;
    }

    public String getHeadGearID() {
        return mHeadGearID;
    }

    public void setHeadGearID(String headGearID) {
        mHeadGearID = headGearID;
    }

    public String getHeadGearFace() {
        return mHeadGearFace;
    }

    public void setHeadGearFace(String headGearFace) {
        mHeadGearFace = headGearFace;
    }

    public String getHeadMerge() {
        return mHeadMerge;
    }

    public void setHeadMerge(String headMerge) {
        mHeadMerge = headMerge;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getRoleImg() {
        return mRoleImg;
    }

    public void setRoleImg(String roleImg) {
        mRoleImg = roleImg;
    }

    public short getSex() {
        return mSex;
    }

    public void setSex(short mSex) {
        this.mSex = mSex;
    }

    public int getDirectionNum() {
        return mDirectionNum;
    }

    public void setDirectionNum(int mDirectionNum) {
        this.mDirectionNum = mDirectionNum;
    }

    public int getPostureNum() {
        return mPostureNum;
    }

    public void setPostureNum(int mPostureNum) {
        this.mPostureNum = mPostureNum;
    }

    public String getPostureList() {
        return mPostureList;
    }

    public void setPostureList(String postureList) {
        mPostureList = postureList;
    }

    @Override
    public ContentValues getContentValues() {
        // Calls super first so the base columns such as sc_id come before the role columns; each
        // key must match a column name of the table these values are written to.
        ContentValues values = super.getContentValues();
        values.put("sex", mSex);
        values.put("direction_num", mDirectionNum);
        values.put("posture_num", mPostureNum);
        values.put("posture_list", mPostureList);
        values.put("head_id", mHeadID);
        values.put("head_url", mHeadUrl);
        values.put("head_gear_id", mHeadGearID);
        values.put("head_gear_face", mHeadGearFace);
        values.put("head_merge", mHeadMerge);
        values.put("type", mType);
        values.put("role_img", mRoleImg);
        return values;
    }

    /**
     * Stays null until a load succeeds. Only a null value triggers a reload, so a non-null model
     * is never refreshed.
     */
    private RoleMotionModel mRoleMotionModel;

    /**
     * Passed to every getRoleMotionModelByRoleId call; any model the manager hands to it replaces
     * the cached one, whether or not the direct return value was null.
     */
    public LocalDataManager.OnGetRoleMotionModel mOnGetRoleMotionModel = new LocalDataManager.OnGetRoleMotionModel() {
        @Override
        public void onGetRoleMotionModel(RoleMotionModel RoleMotionModel) {
            mRoleMotionModel = RoleMotionModel;
        }
    };

    public RoleMotionModel getRoleMotionModel() {
        // Loads only while the cache is null, so a failed load returning null is retried on the
        // next call.
        if(mRoleMotionModel==null)
            mRoleMotionModel =
                    LocalDataManager.getInstance().getRoleMotionModelByRoleId(FilePathManager.MATERIAL_PATH
                            + getDownloadPath(), getId(),mOnGetRoleMotionModel);
        return mRoleMotionModel;
    }

    public List<String> getDragonBoneGesture(){
        return mDragonBoneGesture;
    }

    public void addDragonBoneGesture(List<String> types){
        // Clears first, so the list is replaced rather than appended to; a null argument would
        // throw only after the list had already been emptied.
        mDragonBoneGesture.clear();
        mDragonBoneGesture.addAll(types);
    }

    public boolean isSupportAction(String type){
        // Without a loaded motion model no action is supported.
        RoleMotionModel roleMotionModel = getRoleMotionModel();
        if(roleMotionModel==null)
            return false;
        // Assumes the loaded model has non-null data and a non-null motion list.
        List<RoleMotionModel.DataBean.MotionListBean> motionList = roleMotionModel.getData().getMotionList();
        for (RoleMotionModel.DataBean.MotionListBean anim : motionList) {
            // The first motion whose type equals the argument exactly, case included, decides the
            // result.
            if (anim.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    public String getTypeName(String type){
        // Has no null check, unlike isSupportAction, so a loaded motion model is a precondition.
        List<RoleMotionModel.DataBean.MotionListBean> motionList = getRoleMotionModel().getData().getMotionList();
        for (RoleMotionModel.DataBean.MotionListBean anim : motionList) {
            if (anim.getType().equals(type)) {
                return anim.getName();
            }
        }
        // Returns an empty string, not null, when no motion has this type.
        return "";
    }

    /**
     * 判断是否是骨骼形象，依据文件+公有动作判断
     * @return
     */
    public boolean isDragonBoneRole(){
        //判断设计文件是否存在
        File file = new File(FilePathManager.MATERIAL_PATH + getDownloadPath(), getId() + ".json");
        // The .json design file is preferred; the .txt name is only tried when it is missing.
        if (!file.exists()) {
            file = new File(FilePathManager.MATERIAL_PATH + getDownloadPath(), getId() + ".txt");
        }
        if(file.exists()){
            if (mRoleMotionModel == null)
                mRoleMotionModel =
                        LocalDataManager.getInstance().getRoleMotionModelByRoleId(FilePathManager.MATERIAL_PATH
                                + getDownloadPath(), getId(),mOnGetRoleMotionModel);
            // Only the first motion's design type decides, compared to "bone" ignoring case; an
            // empty motion list would make get(0) throw.
            if(mRoleMotionModel!=null&&mRoleMotionModel.getData().getMotionList().get(0)
                    .getDesignType().equalsIgnoreCase("bone"))
                return true;
        }else{
            //根据大动作是否支持，判断是否能加载骨骼模型
            setIsNew(true);
            // With no design file, any non-null action model collection from the manager is enough
            // to count the role as bone-based.
            if(LocalDataManager.getInstance().getAllActionModel()!=null)
                return true;
        }
        return false;
    }

    /**
     * Separate caches for the stand and sit idle motions; a found motion is reused without another
     * scan, while a miss is not stored and is searched again next time.
     */
    private RoleMotionModel.DataBean.MotionListBean mIdleMotionListBean = null;
    private RoleMotionModel.DataBean.MotionListBean mSitIdleMotionListBean = null;
    public RoleMotionModel.DataBean.MotionListBean getIdleMotionListBean(boolean isSit){
        RoleMotionModel.DataBean.MotionListBean motionListBean;
        if(isSit)
            motionListBean = mSitIdleMotionListBean;
        else
            motionListBean = mIdleMotionListBean;
        RoleMotionModel roleMotionModel = getRoleMotionModel();
        // The motion model is fetched before the cache check, so it may be loaded even when the
        // cached motion is returned.
        if(motionListBean==null&&roleMotionModel!=null){
            String action = "";
            if(isSit)
                action = "sit";
            else
                action = "idle";
            List<RoleMotionModel.DataBean.MotionListBean> motionList = roleMotionModel.getData().getMotionList();
            for (RoleMotionModel.DataBean.MotionListBean anim : motionList) {
                if (anim.getType().equals(action)) {
                    motionListBean = anim;
                    if(isSit)
                        mSitIdleMotionListBean = motionListBean;
                    else
                        mIdleMotionListBean = motionListBean;
                    break;
                }
            }
        }
        return motionListBean;
    }

    /**
     * The pair's first element must be a Constants.ActionKey or a String, or the cast throws. For
     * an ActionKey with pose "stand" and action "wave" the key is "stand_wave"; with action "" it
     * is just "stand", and the match is flagged as having a position change.
     */
    public RoleMotionModel.DataBean.MotionListBean getExisitAction(Pair poseAnim){
        String action = "";
        boolean hasPositionChange = false;
        if(poseAnim.first instanceof Constants.ActionKey){
            action = ((Constants.ActionKey)poseAnim.first).pose+"_"+((Constants.ActionKey)poseAnim.first).action;
            // The action field must be non-null, since equals is called on it.
            if(((Constants.ActionKey)poseAnim.first).action.equals("")){
                hasPositionChange = true;
                action = ((Constants.ActionKey)poseAnim.first).pose;
            }
        }else{
            action = ((String) poseAnim.first);
        }
        RoleMotionModel roleMotionModel = getRoleMotionModel();
        if(roleMotionModel!=null){
            List<RoleMotionModel.DataBean.MotionListBean> motionList = roleMotionModel.getData().getMotionList();
            for (RoleMotionModel.DataBean.MotionListBean anim : motionList) {
                if (anim.getType().equals(action)) {
                    // The flag is written onto the shared bean held by the cached model, so each
                    // call overwrites the value left by the previous one.
                    anim.hasPositionChange = hasPositionChange;
                    return anim;
                }
            }
        }
        // Null when no motion model is loaded or no motion type matches.
        return null;
    }
}
