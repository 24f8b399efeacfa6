/*
 * Common placement fields for play elements: position, size, layer, scale, alpha, rotation and
 * linkState, all held as strings.
 */
package com.lorravio.omsdk.models.play.element;

public class PlayElementModel {
    public String elementID;
    public String layer;
    public String type;
    public String x;
    public String y;
    public String width;
    public String height;
    public String linkState;
    public String scale;
    public String alpha;
    public String rotation;
}
