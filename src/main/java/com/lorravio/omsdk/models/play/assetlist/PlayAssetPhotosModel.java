/*
 * Photo asset built from id and url with fixed type, ipmark and ftype; size stays null.
 */
package com.lorravio.omsdk.models.play.assetlist;

public class PlayAssetPhotosModel extends PlayAssetModel{
    public PlayAssetPhotosModel(String id, String url) {
        super();
        this.id = id;
        this.url = url;

        this.type = "photos";
        this.ipmark = "1";
        this.ftype = "png";
    }
}
