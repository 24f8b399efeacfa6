/*
 * Turns a material into a VideoStickerDraftModel. The url is MATERIAL_PATH followed by the
 * download thumbnail path, and a null path is appended as the text "null".
 */
package com.lorravio.omsdk.db.model;

import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.StringUtils;

public class PropScModel extends ScModel {

    public VideoStickerDraftModel toVideoStickerDraftModel() {
        VideoStickerDraftModel model = new VideoStickerDraftModel();
        model.url = FilePathManager.MATERIAL_PATH + getDownloadThumbnailpath();
        // This is a plain, case-sensitive substring test. So "a.gif.png" gives gif, while "A.GIF"
        // gives png.
        if (!StringUtils.isEmpty(model.url) && model.url.contains(".gif")) {
            model.sc_type = "gif";
        } else {
            model.sc_type = "png";
        }
        return model;
    }
}
