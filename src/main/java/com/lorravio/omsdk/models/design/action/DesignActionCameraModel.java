/*
 * Camera action holding original and target offsets and scales, a label, op and play time, all as
 * strings.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionCameraModel extends DesignActionModel{
    public String originalDX;
    public String originalDY;
    public String originalDScaleX;
    public String originalDScaleY;
    public String targetDX;
    public String targetDY;
    public String targetDScaleX;
    public String targetDScaleY;
    public String label;
    public String op;
    public String playTime;

    //op是0的时候用原始数据 op是1的时候用上一条数据
}
