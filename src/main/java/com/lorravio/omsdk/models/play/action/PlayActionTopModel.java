package com.lorravio.omsdk.models.play.action;

import com.lorravio.omsdk.models.design.action.DesignActionTopModel;

/**
 * 片头动作结构
 */
public class PlayActionTopModel extends PlayActionModel {

    /**
     *
     * @param actionID 动作ID
     * @param data 数据结构
     */
    public PlayActionTopModel(String actionID, String effectMode, DesignActionTopModel.DataBean data) {
        // runtime is never set, so it stays null, as in the end-effect action.
        this.actionID = actionID;
        this.effectMode = effectMode;
        this.data = data;
        actionType = "topEffect";
    }

    public String effectMode;
    public DesignActionTopModel.DataBean data;
}
