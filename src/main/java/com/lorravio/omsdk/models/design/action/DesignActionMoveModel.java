/*
 * Move role action: target and original dots, speed, walk direction, and optional speech content,
 * caption, sound id and chat-show flag.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionMoveModel extends DesignRoleActionModel {
    public String targetDot;
    public String originalDot;
    public String speed;
//角色的walkDirection取值只能为1和-1，1是正方向(人物的左侧图片方向)，-1是反方向(人物的右侧图片方向)
    public String walkDirection;
    public String content;
    public String showCaption;
    public String soundID;
    public String chatshow;
}
