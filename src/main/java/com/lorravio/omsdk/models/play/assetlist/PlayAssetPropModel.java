/*
 * Prop image asset from id and url: type img, ipmark 1, ftype png; size stays null.
 */
package com.lorravio.omsdk.models.play.assetlist;

public class PlayAssetPropModel extends PlayAssetModel{
    public PlayAssetPropModel(String id, String url) {
        super();
        this.id = id;
        this.url = url;

        this.type = "img";
        this.ipmark = "1";
        this.ftype = "png";
    }
}
