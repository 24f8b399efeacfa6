/*
 * Builds a background-sound asset entry from id, url, duration and size, with type bgsound, ipmark
 * 3 and ftype mp3.
 */
package com.lorravio.omsdk.models.play.assetlist;

public class PlayAssetBgSoundModel extends PlayAssetModel{
    public String duration;

    public PlayAssetBgSoundModel(String id, String url, String duration, String size) {
        super();
        this.id = id;
        this.url = url;
        this.duration = duration;
        this.size = size;

        this.type = "bgsound";
        this.ipmark = "3";
        this.ftype = "mp3";
    }
}
