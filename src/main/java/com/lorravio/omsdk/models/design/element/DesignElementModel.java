/*
 * Holds the fields shared by every design element, all stored as strings, which
 * DesignElementModelDeserializer fills from JSON; subclasses add the fields for each element kind.
 */
package com.lorravio.omsdk.models.design.element;

public class DesignElementModel {

    public String elementID;
    public String type;
    public String layer;

    public String url;
    public String assName;
    public String assID;
    public String assetsID;

    public String x;
    public String y;
    public String width;
    public String height;
    public String size;

    public String scale;
    public String rotation;
    public String alpha;
    public String ftype;
    public String ipmark;
    public String linkState;
    public String styleID;

    /**
     * Constant names must match the JSON "type" text exactly, because the deserializer resolves it
     * with valueOf.
     */
    public enum ELEMENT_TYPE {
        text,
        role,
        shot,
        img,
        svg,
        cut
    }
}
