/*
 * Adds a material id and effect strings to the common element fields.
 */
package com.lorravio.omsdk.models.play.element;

public class PlayElementPropModel extends PlayElementModel{
    public String materialID;
    public String iseffect;
    public String effecttype;
    public String effectpram;
}
