/*
 * Holds one place (地点) of a design: its scene, the elements placed in it and its list of actions,
 * plus timing and display fields kept as strings. Both lists start empty, so callers can add to
 * them at once. The two constants are the fixed IDs given to the opening and closing places.
 */
package com.lorravio.omsdk.models.design;

import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点
 */
public class DesignDiDianModel {
    public static final String DiDianId_Top = "didianTop";
    public static final String DiDianId_End = "didianEnd";

    public DesignSceneModel scene;
    public List<DesignElementModel> elementList = new ArrayList<>();
    public List<DesignActionModel> action = new ArrayList<>();
    public String didianID; //	地点ID


    public String nodeType; //	地点类型
    public String delay; //	地点延迟	ms毫秒
    public String startActionID; //	地点上镜头	地点触发点
    public String runtime; //	影片截至时间
    public String runtimeok; //	 是否时间已满了

    //背景色 背景选择色
    public String bgColor; //	地点自身背景
    public String selectbgColor; //	是否选中过突出显示

    public String itemSort; //地点排序
    public String effectqh; //	Boolean true:是   false:否
}
