/*
 * Writes sticker placements into one DidianDraftModel as its DraftHost. buildDraft either updates
 * a given sticker and replaces or appends it by id, or appends a newly built sticker, and returns
 * the same draft it changed.
 */
package com.lorravio.omsdk.modules.videomovie.sticker;

import android.graphics.PointF;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;

public class DidianStickerEditor  implements DraftHost {

    private DidianDraftModel didianDraft;
    private StickerEditContract draftHolder;

    public DidianStickerEditor(StickerEditContract holder, DidianDraftModel didianDraft) {
        this.draftHolder = holder;
        this.didianDraft = didianDraft;
    }

    @Override
    public DidianDraftModel getDraft() {
        return this.didianDraft;
    }

    @Override
    public DidianDraftModel buildDraft(VideoStickerDraftModel sticker, PointF position, float scale, float rotation, String imageUrl, String start, String end) {
        if (sticker != null) {
            sticker.rotate = rotation + "";
            // Values are stored as strings: position (12.5, 40.0) becomes "12.5,40.0" and scale
            // 1.5f becomes "1.5"; position must be non-null.
            sticker.position = position.x + ","+ position.y;
            sticker.scale = "" + scale;
            sticker.url = imageUrl;
            sticker.start = start;
            sticker.end = end;
            sticker.isLoop = true;
            int index = -1;
            for (int i = 0;i<didianDraft.sticker.size();i++) {
                // Ids match ignoring case, and the first match wins; each stored sticker needs a
                // non-null id.
                if (didianDraft.sticker.get(i).id.equalsIgnoreCase(sticker.id)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // Removing and then inserting at the same index keeps the sticker's place in the
                // list.
                this.didianDraft.sticker.remove(index);
                this.didianDraft.sticker.add(index,sticker);
            } else {
                this.didianDraft.sticker.add(sticker);
            }
        } else {
            VideoStickerDraftModel draftModel = new VideoStickerDraftModel(position,scale,rotation,imageUrl,start,end);
            this.didianDraft.sticker.add(draftModel);
        }
        return this.didianDraft;
    }
}
