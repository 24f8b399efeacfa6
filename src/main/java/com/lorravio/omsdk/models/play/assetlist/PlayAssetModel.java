/*
 * Plain string fields common to asset entries; each subclass constructor assigns them.
 */
package com.lorravio.omsdk.models.play.assetlist;

public class PlayAssetModel {
    public String id;
    public String url;
    public String type;
    public String ipmark;
    public String size;
    public String ftype;
}
