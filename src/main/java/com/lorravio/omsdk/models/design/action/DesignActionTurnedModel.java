/*
 * Turn role action holding original and target directions, a position, and the gbzt fields, all as
 * strings.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionTurnedModel extends DesignRoleActionModel {
    public String gbztx;
    public String gbztshow;
    public String gbztmotionType;
    public String originalDirection;
    public String targetDirection;
    public String x;
    public String y;
}
