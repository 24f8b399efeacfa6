/*
 * Cover action that pairs a cover image reference and a sound reference from the design model with
 * an effect mode and a duration.
 */
package com.lorravio.omsdk.models.play.action;

import com.lorravio.omsdk.models.design.action.DesignActionFMModel;

public class PlayActionFMModel extends PlayActionModel {

    /**
     * 封面uri
     */
    public DesignActionFMModel.CoverBean coverObj;
    /**
     * 声音uri
     */
    public DesignActionFMModel.SoundBean soundObj;

    public String effectMode;

    public PlayActionFMModel(String actionID, String runtime, String effectMode, DesignActionFMModel.SoundBean soundObj,
                             DesignActionFMModel.CoverBean coverObj) {
        this.actionID = actionID;
        this.runtime = runtime;
        this.effectMode = effectMode;
        this.coverObj = coverObj;
        this.soundObj = soundObj;
        actionType = "fm";
        // Starts right after the previous action with zero delay, the same values as the base
        // defaults.
        nodeType = "after";
        delay = "0";
    }
}
