/*
 * Describes one picture-book location for playback: background colour, timing relative to
 * neighbours, starting action, and the lists of actions and design elements. Both lists start
 * empty rather than null.
 */
package com.lorravio.omsdk.models.play;

import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.play.action.PlayActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本-地点信息结构
 */
public class PlayDiDianModel {

    public String bgColor;
    public String nodeType;//"before"||"after" 0开始 1 结束
    public String delay;//时延毫秒单位
    public String startActionID;
    public String didianID;
    public String runtime;
    public String runtimeok;//是否反推
    public List<PlayActionModel> actionList = new ArrayList<>();
    public List<DesignElementModel> elementList = new ArrayList<>();
    public String sceneID;
}
