/*
 * Maps a CommonActionType to a newly built action object for appear, dismiss, emphasize or move;
 * the presenter in this document uses these objects only to read a duration.
 */
package com.lorravio.omsdk.gdx.modules.commonactions;

import com.lorravio.omsdk.gdx.modules.commonactions.actions.AppearAction;
import com.lorravio.omsdk.gdx.modules.commonactions.actions.BaseCommonAction;
import com.lorravio.omsdk.gdx.modules.commonactions.actions.DismissAction;
import com.lorravio.omsdk.gdx.modules.commonactions.actions.EmphasizeAction;
import com.lorravio.omsdk.gdx.modules.commonactions.actions.MoveAction;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionType;

/**
 * 通用动作的工厂
 *
 */
public class CommonActionFactory {

    /**
     * 通过动作类型创建动作执行器
     *
     * @param type 动作类型
     * @return 通用动作执行器
     */
    public static BaseCommonAction createAction(CommonActionType type) {
        // This stays null for any type not matched below, including a null type. Callers that cast
        // the result and call getDuration must pass one of the four handled types.
        BaseCommonAction action = null;
        if (type == CommonActionType.appear) {
            action = new AppearAction();
        } else if (type == CommonActionType.dismiss) {
            action = new DismissAction();
        } else if (type == CommonActionType.emphasize) {
            action = new EmphasizeAction();
        } else if (type == CommonActionType.move) {
            action = new MoveAction();
        }
        return action;
    }

}
