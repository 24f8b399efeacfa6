/*
 * Sound asset with caller-supplied duration and size: type sound, ipmark 3, ftype mp3, the same
 * values as the background sound except for type.
 */
package com.lorravio.omsdk.models.play.assetlist;

public class PlayAssetSoundModel extends PlayAssetModel{
    public String duration;

    public PlayAssetSoundModel(String id, String url, String duration, String size) {
        super();
        this.id = id;
        this.url = url;
        this.duration = duration;
        this.size = size;
        this.type = "sound";
        this.ipmark = "3";
        this.ftype = "mp3";
    }
}
