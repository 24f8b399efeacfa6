/*
 * Turns confirm and cancel clicks into actor selection or deselection on a GdxFragment, then
 * resets the editing UI through the host listener. The actor and the current fragment come from
 * setters and stay until replaced, while the listener comes from the constructor. For every button
 * type, when a listener is present, one OR-ed mask shows the top bar, the background and person
 * buttons, the insert button and the bottom action list bar.
 */
package com.lorravio.omsdk.interfaces;

import android.support.v4.app.Fragment;

import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.GdxFragment;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnType;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnClickListener;

public class OnActionBtnClickListener implements BtnClickListener {
    private Fragment mCurFragment;
    private BaseActorFO mActorFO;
    private ILorraVioFragmentOpListener mOpListener;

    public OnActionBtnClickListener(
            ILorraVioFragmentOpListener opListener) {
        mOpListener = opListener;
    }

    public void setActorFO(BaseActorFO actorFO) {
        this.mActorFO = actorFO;
    }

    public void setCurFragment(Fragment curFragment) {
        this.mCurFragment = curFragment;
    }

    @Override
    public void onBtnClick(BtnType btnType, String tag) {
        // Only a GdxFragment gets selection calls; any other fragment, or a null one, skips
        // straight to the UI reset.
        if (mCurFragment instanceof GdxFragment) {
            switch (btnType) {
                case confirm:
                    // A null actor is logged as inserting a shot and is still passed to selectActor.
                    if(mActorFO==null){
                        TalkingDataConstants.onEvent(mCurFragment.getActivity(), "动画场景点击插入镜头", "");
                    }
                    ((GdxFragment) mCurFragment).selectActor(mActorFO);
                    break;
                case cancel:
                    ((GdxFragment) mCurFragment).deselectActor(mActorFO);
                    break;
                default:
                    break;
            }
        }
        if(mOpListener!=null){
            mOpListener.showUiSwitch(LorraVioUiSwitch.Top_Bar.value |
                    LorraVioUiSwitch.Top_BgBtn.value |
                    LorraVioUiSwitch.Top_PersonBtn.value|
                    LorraVioUiSwitch.Right_InsertBtn.value|
                    LorraVioUiSwitch.Bottom_ActionListBar.value);

            // False with a null actor hides the close button without naming any actor.
            mOpListener.showCloseBtn(false, null);
        }
    }
}
