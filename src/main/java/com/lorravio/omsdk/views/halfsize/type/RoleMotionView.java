/*
 * Fills a motion-list adapter with the motions a role offers. loadMotions() reads the role's
 * motion data through LocalDataManager. For ordinary roles it takes the gesture list or the
 * regular list. For dragon-bone roles it keeps only the motions enabled for the actor's current
 * facing direction. setActor() and setItemClickListener() pass straight through to the adapter.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.view.View;

import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.fo.DragonBoneActor;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.BehaviorListAdapter;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoleMotionView extends HalfSizeBaseView {
    private View rootView;
    private View loadingView;
    private RoleScModel roleModel;
    private BehaviorListAdapter motionAdapter;

    public RoleMotionView() {
    }

    public void setActor(BaseActorFO actorFO) {
        motionAdapter.setActor(actorFO);
    }

    static List<String> motionNames = Arrays.asList("idle", "walk", "talk", "sit_talk",
            "sit", "smile", "sit_smile", "think", "sit_think", "agree", "sit_agree", "noagree",
            "sit_noagree", "greet", "sit_greet", "writing", "sit_writing");

    private LocalDataManager.OnGetRoleMotionModel motionCallback;

    /**
     * A null roleModel is still stored before the early return, replacing any earlier model. The
     * method also returns early when no motion model comes back, leaving the loading view and the
     * adapter unchanged. The gesture flag matters only for ordinary roles.
     */
    public void loadMotions(RoleScModel roleModel, boolean gesture,BaseActorFO baseActorFO) {
        this.roleModel = roleModel;
        if (null == roleModel) {
            return;
        }

        final RoleMotionModel roleMotionModel = LocalDataManager.getInstance()
                .getRoleMotionModelByRoleId(FilePathManager.MATERIAL_PATH + roleModel.getDownloadPath(),
                        roleModel.getId(), motionCallback);
        if (null == roleMotionModel) {
            return;
        }

        loadingView.setVisibility(View.GONE);

        List<RoleMotionModel.DataBean.MotionListBean> allMotions = new ArrayList<>();

        if (!roleModel.isDragonBoneRole()) {
            if (gesture) {
                allMotions.addAll(roleMotionModel.getData().getGestureMotionList());
            } else {
                allMotions.addAll(roleMotionModel.getData().getMotionList());
            }
            // Ordinary roles keep every motion of the chosen list, with no filtering by direction.
            motionAdapter.setMotions(allMotions, -1);
        } else {// 如果是龙骨的
            List<RoleMotionModel.DataBean.MotionListBean> motions = new ArrayList<>();
            roleModel.getDragonBoneGesture();
            motions.addAll(roleMotionModel.getData().getMotionList());

            // 方向
            int direction = PositionDirectionHelper.toModelDirection(((DragonBoneActor)baseActorFO).getDirection());

            // 只保留当前方向可用的动作
            for (RoleMotionModel.DataBean.MotionListBean motionListBean:motions) {
                // seldir holds comma-separated flags, one per direction index, and a motion is
                // kept when the flag at the actor's direction is "1". Example: with "1,0,1",
                // direction 2 keeps the motion and direction 1 drops it. The direction must be a
                // valid index into that list, and for these roles baseActorFO must be a
                // DragonBoneActor.
                String[] seldir = motionListBean.getDirection().getSeldir().split(",");
                if ((null != seldir)&&(seldir[direction].equals("1"))){
                    allMotions.add(motionListBean);
                }
            }
            motionAdapter.setMotions(allMotions, -1);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
        motionAdapter.setItemClickListener(listener);
    }
}
