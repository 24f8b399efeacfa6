package com.lorravio.omsdk.models.design;

/**
 * Movie-level settings, with every field kept as a String, including "1"/"0" flags and millisecond
 * durations. The defaults describe a finished android movie at version "2.0".
 */
public class DesignConfigModel {
    public String ver = "2.0"; //	投射版本号	投射版本号默认2.0
    public String createID; //	用户uid
    public String movieID; //	电影ID
    public String runtime; //	时长	ms毫秒
    public String lastTime; //	最后编辑时间戳
    public String org_id; //	用户id
    public String logourl; //	自身官方logo
    public String logostate; //	自身官方logo是否显示	1-显示，0-不显示
    public String mylogourl; //	个性logo
    public String noyoyalogo; //	部落logo是否显示	1：显示   0：隐藏
    public String noyoyaptop = "1"; //	部落顶部显示部落LOGO	1：显示   0：隐藏
    public String movieName; //	电影名
    public String movieStatus = "3"; //	电影状态	0：空白记录（仅名称）；1：拍摄中；2：草稿（默认模板）；3：成品；4：脚本编辑中；5：脚本已确认（拍摄中）；6：脚本与导入镜头混合拍摄（拍摄中）
    public String sceneWidth; //	场景大小	——宽
    public String sceneHeight; //	——高
    public String runtimeok = "1"; //	时长是否到最大值	用于手动编辑界面	——1是0否
    public String actordesc; //	演员
    public String moviedesc; //	简介
    public String director; //	导演
    public String os_platform = "android"; //	平台，如 android、ios
}
