/*
 * Background music for a scene; each new one gets a fresh UUID, loops, and plays at volume 0.5f.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.utils.Uuid;

import java.io.Serializable;

public class VideoBgMusicDraftModel implements Serializable{
    public String id;
    public String url;
    public boolean isLoop;
    public float volume;
    public VideoBgMusicDraftModel(String url){
        this.id = Uuid.getUuid();
        this.url = url;
        isLoop = true;
        volume=0.5f;
    }
}
