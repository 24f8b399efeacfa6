/*
 * Scene image asset from id and url with type scene, ipmark 1 and ftype png.
 */
package com.lorravio.omsdk.models.play.assetlist;

public class PlayAssetSceneModel extends PlayAssetModel{
    public PlayAssetSceneModel(String id, String url){
        super();
        this.id = id;
        this.url = url;
        this.type = "scene";
        this.ipmark = "1";
        this.ftype = "png";
    }
}
