/*
 * Callback interface that receives a VideoModel once it is ready.
 */
package com.lorravio.omsdk.modules.videomovie.independent;

import com.lorravio.omsdk.models.VideoModel;

public interface VideoModelCallback {
    void onModelReady(VideoModel videoModel);
}
