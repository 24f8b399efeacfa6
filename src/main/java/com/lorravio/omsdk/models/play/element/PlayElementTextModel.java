/*
 * Adds txtimgID, txtimgRevise and htmlText strings to the common element fields.
 */
package com.lorravio.omsdk.models.play.element;

public class PlayElementTextModel extends PlayElementModel{
    public String txtimgID;
    public String txtimgRevise;
    public String htmlText;
}
