/*
 * Video asset from id, url, duration and size, with type video, ipmark 1 and ftype mp4.
 */
package com.lorravio.omsdk.models.play.assetlist;

public class PlayAssetVideoModel extends PlayAssetModel{
    public String duration;
    public String uploadTpye;

    public PlayAssetVideoModel(String id, String url, String duration,String size) {
        super();
        this.id = id;
        this.url = url;
        this.duration = duration;
        this.size = size;

        this.type = "video";
        this.ipmark = "1";
        this.ftype = "mp4";

        // Every video entry built here starts with uploadTpye "0".
        this.uploadTpye = "0";
    }
}
