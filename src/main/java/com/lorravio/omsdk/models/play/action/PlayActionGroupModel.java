/*
 * Bundles child actions under one ID and runtime. The given list replaces the default empty one,
 * so passing null leaves actionList null.
 */
package com.lorravio.omsdk.models.play.action;

import java.util.ArrayList;
import java.util.List;

public class PlayActionGroupModel extends PlayActionModel {

    public PlayActionGroupModel(String actionID, String runtime, List<PlayActionModel> actionList) {
        this.actionID = actionID;
        this.runtime = runtime;
        actionType = "group";
        this.actionList = actionList;
    }

    public List<PlayActionModel> actionList = new ArrayList<>();
}
