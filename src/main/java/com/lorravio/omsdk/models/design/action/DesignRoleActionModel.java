/*
 * Base for the leisure, move, talk and turned actions, adding a target motion type and a role id
 * to the common action fields.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignRoleActionModel extends DesignActionModel{
    public String targetMotionType;
    public String renwuID;
}
