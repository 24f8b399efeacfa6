/*
 * Green-screen background choice: a built-in drawable, or a custom image URL when isCustomize is
 * true; each instance gets a fresh UUID.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.utils.Uuid;

import java.io.Serializable;

public class VideoGSBgDraftModel implements Serializable {

    public String id;
    public int bgDrawableInt;
    public String name;
    public boolean isCustomize=false;
    public String customizeUrl;//如果是自定义背景，那么这里是url
    public String thumbnailUrl;

    public VideoGSBgDraftModel() {
        id = Uuid.getUuid();
    }
}
