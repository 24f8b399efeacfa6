/*
 * Closing-credits action that holds an effect mode and the design-side end data by reference.
 * actionType is fixed to "endEffect", and runtime stays null.
 */
package com.lorravio.omsdk.models.play.action;

import com.lorravio.omsdk.models.design.action.DesignActionEndModel;

/**
 * 片尾动作结构
 */
public class PlayActionEndModel extends PlayActionModel {

    public PlayActionEndModel(String actionID, String effectMode, DesignActionEndModel.DataBean data) {
        this.actionID = actionID;
        this.effectMode = effectMode;
        this.data = data;
        actionType = "endEffect";
    }

    public String effectMode;
    public DesignActionEndModel.DataBean data;
}
