package com.lorravio.omsdk.views.rightfloatbtn.common;

/**
 * 定义了所有滑动框的类型，要添加新的滑动框，请添加到此处
 */
public enum RightFloatBtnsType {

    /**
     * 插入菜单
     */
    insert,

    /**
     * 道具菜单
     */
    propMenu,

    /**
     * 演员菜单
     */
    actorMenu,

    /**
     * 电影菜单
     */
    albumMenu,

    /**
     * 动作菜单
     */
    actionMenu,

    /**
     * 影视编辑播放
     */
    videoMenu,

    /**
     * 电影菜单
     */
    fmMenu,

    /**
     * 片头片尾菜单
     */
    filmTitleAndTrailerMenu

}
