/*
 * Turns a picked common-action item into an action that starts on one actor. onItemClick casts the
 * clicked object to ItemSelection and asks the host listener to update its right view and UI mask.
 * It then maps the item's ItemValue to a SubCommonActionType and starts that action on the actor.
 * onClickMove starts move directly, without the UI calls. The actor comes from setActorFO and must
 * be set before either entry point runs; the host listener comes from the constructor.
 */
package com.lorravio.omsdk.interfaces;

import android.view.View;

import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;
import com.lorravio.omsdk.views.halfsize.common.ItemSelection;
import com.lorravio.omsdk.views.halfsize.type.PropAppearDismissView.ItemValue;

public class OnCommonActionFloatBtnClickListener implements OnItemClickListener2 {
    private BaseActorFO mActorFO;
    /**
     * Set only by the constructor and used without a null check, so a null listener makes
     * onItemClick throw.
     */
    ILorraVioFragmentOpListener mFragmentOpListener;
    public OnCommonActionFloatBtnClickListener(ILorraVioFragmentOpListener fragmentOpListener) {
        mFragmentOpListener = fragmentOpListener;
    }
    public void setActorFO(BaseActorFO actorFO) {
        this.mActorFO = actorFO;
    }

    /**
     * Maps each ItemValue to the SubCommonActionType of the same name, compared by reference. A
     * value that no branch matches, null included, keeps the fadeIn default. For example,
     * ItemValue.eraseOutFromTop returns eraseOutFromTop, and null returns fadeIn.
     */
    private SubCommonActionType getActionType(ItemValue itemValue) {
        SubCommonActionType type = SubCommonActionType.fadeIn;
        // Logs at error level under the tag ActorMove on every mapping.
        LogUtil.e("ActorMove", "itemValue:" + itemValue);
        if (itemValue==ItemValue.fadeIn) {
            type = SubCommonActionType.fadeIn;
        } else if (itemValue==ItemValue.fadeOut) {
            type= SubCommonActionType.fadeOut;
        } else if (itemValue==ItemValue.zoomIn) {
            type= SubCommonActionType.zoomIn;
        } else if (itemValue==ItemValue.zoomOut) {
            type= SubCommonActionType.zoomOut;
        } else if (itemValue==ItemValue.jumpIn) {
            type= SubCommonActionType.jumpIn;
        } else if (itemValue==ItemValue.jumpOut) {
            type = SubCommonActionType.jumpOut;
        }
        else if (itemValue==ItemValue.flyInFromBottom) {
            type= SubCommonActionType.flyInFromBottom;
        }
        else if (itemValue==ItemValue.flyOutFromBottom) {
            type= SubCommonActionType.flyOutFromBottom;
        }
        else if (itemValue==ItemValue.flyInFromLeft) {
            type= SubCommonActionType.flyInFromLeft;
        }
        else if (itemValue==ItemValue.flyOutFromLeft) {
            type= SubCommonActionType.flyOutFromLeft;
        }
        else if (itemValue==ItemValue.flyInFromRight) {
            type= SubCommonActionType.flyInFromRight;
        }
        else if (itemValue==ItemValue.flyOutFromRight) {
            type= SubCommonActionType.flyOutFromRight;
        }
        else if (itemValue==ItemValue.flyInFromTop) {
            type= SubCommonActionType.flyInFromTop;
        }
        else if (itemValue==ItemValue.flyOutFromTop) {
            type= SubCommonActionType.flyOutFromTop;
        }
        else if (itemValue==ItemValue.eraseInFromBottom) {
            type= SubCommonActionType.eraseInFromBottom;
        }
        else if (itemValue==ItemValue.eraseOutFromBottom) {
            type= SubCommonActionType.eraseOutFromBottom;
        }
        else if (itemValue==ItemValue.eraseInFromLeft) {
            type= SubCommonActionType.eraseInFromLeft;
        }
        else if (itemValue==ItemValue.eraseOutFromLeft) {
            type= SubCommonActionType.eraseOutFromLeft;
        }
        else if (itemValue==ItemValue.eraseInFromRight) {
            type= SubCommonActionType.eraseInFromRight;
        }
        else if (itemValue==ItemValue.eraseOutFromRight) {
            type= SubCommonActionType.eraseOutFromRight;
        }
        else if (itemValue==ItemValue.eraseInFromTop) {
            type= SubCommonActionType.eraseInFromTop;
        }
        else if (itemValue==ItemValue.eraseOutFromTop) {
            type= SubCommonActionType.eraseOutFromTop;
        }
        else if (itemValue==ItemValue.moveTo) {
            type= SubCommonActionType.move;
        }

        return type;
    }

    @Override
    public void onItemClick(View view, int position, Object itemObj) {
        // A non-ItemSelection object throws ClassCastException here, before any UI call. A null
        // object passes the cast but fails at the itemValue read below, after the UI calls have
        // run.
        ItemSelection itemSelection = (ItemSelection) itemObj;
        // The null right-view type and the Com_null mask go to the host before the action starts,
        // so the UI updates first.
        mFragmentOpListener.showRightView(null);
        mFragmentOpListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
        // Throws NullPointerException if setActorFO has not supplied an actor.
        mActorFO.startCommonAction(getActionType(itemSelection.itemValue));
    }

    /**
     * Starts move without the right-view and UI-switch calls that onItemClick makes; the actor
     * must already be set.
     */
    public void onClickMove() {
        mActorFO.startCommonAction(SubCommonActionType.move);
    }
}
