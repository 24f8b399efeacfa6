/*
 * Leisure role action that adds position, original direction and play time to the role action
 * fields.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionLeisureModel extends DesignRoleActionModel {
    public String x;
    public String y;
    public String originalDirection;
    public String playTime;
}
