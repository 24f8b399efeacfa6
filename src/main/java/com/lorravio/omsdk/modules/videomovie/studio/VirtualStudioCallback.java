/*
 * Operations the studio activity implements for its panels: shift the preview, set the color to
 * replace, apply a background, add a sticker, or start a sticker photo pick.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

import com.lorravio.omsdk.models.draft.VideoGSBgDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;

public interface VirtualStudioCallback {

    public void setTranslation(float offsetX, float offsetY);

    public void setColorToReplace(int colorType);

    public void applyGreenBg(VideoGSBgDraftModel model);

    public void addSticker(VideoStickerDraftModel model);

    public void pickStickerPhoto();
}
