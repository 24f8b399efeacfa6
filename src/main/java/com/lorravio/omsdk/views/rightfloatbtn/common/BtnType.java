package com.lorravio.omsdk.views.rightfloatbtn.common;

/**
 * 新增按钮类型时，要添加到此类型
 */
public enum BtnType {

    /**
     * 方向--左移、右移、上移、下移、加速、减速等等
     */
    direction,
    /**
     * 动作
     */
    action,
    /**
     * 删除
     */
    delete,
    /**
     * 出现
     */
    appear,
    /**
     * 消失
     */
    dismiss,
    /**
     * 移动到前面或者后面
     */
    move,
    /**
     * 插入
     */
    insert,
    /**
     * 人物
     */
    figure,
    /**
     * 背景
     */
    bg,
    /**
     * 主题
     */
    theme,
    /**
     * 确认
     */
    confirm,
    /**
     * 取消
     */
    cancel,
    /**
     * 电影--图片
     */
    albumMoviePic,
    /**
     * 电影--音乐
     */
    albumMovieMusic,
    /**
     * 电影--音效
     */
    albumMovieSound,
    /**
     * 电影--字幕
     */
    albumMovieSubtitle,
    /**
     * 影视编辑--剪辑
     */
    videoMovieClip,
    /**
     * 影视编辑--高端
     */
    videoMovieHighGrade,
    /**
     * 影视编辑--字幕
     */
    videoMovieSubtitle,
    /**
     * 替换
     */
    replace,
    /**
     * 抠绿
     */
    greenScreen,
    /**
     * 先正后纠
     */
    fmRecording,

}
