/*
 * Describes one sticker placed on a video in a draft, with its transform, time range and source
 * kept as strings, and builds the fixed catalogs of stickers offered for picking. Every catalog
 * builder makes entries at position 0,0, scale 1 and rotation 0 with empty start and end, so only
 * url and sc_type differ between them. Custom stickers are written and read through SpUtils under
 * the same "custom_sticker" key, so saveCustomSticker feeds later getCustomSticker calls. deepCopy
 * gives a detached instance through a Java serialization round trip.
 */
package com.lorravio.omsdk.models.draft;

import android.graphics.PointF;

import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.io.SpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoStickerDraftModel implements Serializable {
    public static final int TYPE_FONT = 1;
    public static final int TYPE_EXPRESSION = 2;
    public static final int TYPE_EFFECT = 3;
    public static final int TYPE_DOWNLOAD = 4;
    public static final int TYPE_CUSTOM = 5;
    public static final int TYPE_VS_PROP = 6;
    public static final int TYPE_VS_BG = 7;

    /**
     * Set to true only by photo2VideoStickerDraftModel, where url holds a photo path rather than a
     * bundled asset path.
     */
    public boolean isFromSDcard = false;
    /**
     * Assigned when an instance is constructed; deepCopy keeps the same value because
     * deserialization reads the field from the stream instead of running this initializer.
     */
    public String id = Uuid.getUuid();
    public String rotate;
    public String scale;
    public String position;
    public String start;
    public String end;
    public String url;
    public String sc_type = "png";
    public boolean isLoop;

    /**
     * Uses integer-style strings ("0", "1") and, as url, the decimal text of a mipmap resource id;
     * isLoop stays false here, unlike the other constructor.
     */
    public VideoStickerDraftModel() {
        rotate = "0";
        position = "0,0";
        scale = "1";
        url = R.mipmap.om_ic_launcher + "";
        isLoop = false;
    }

    /**
     * Numbers become text through string concatenation, so PointF(0, 0), scale 1 and rotate 0 give
     * position "0.0,0.0", scale "1.0" and rotate "0.0"; isLoop is always set true.
     */
    public VideoStickerDraftModel(final PointF position, float scale, float rotate, String url, String start, String end) {
        this.rotate = rotate + "";
        this.position = position.x + "," + position.y;
        this.scale = scale + "";
        this.url = url;
        this.start = start;
        this.end = end;
        this.isLoop = true;
    }

    public static List<VideoStickerDraftModel> getVideoStickerDraftModel(int type) {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        // TYPE_CUSTOM returns only the custom stickers; any other value, including unknown ones,
        // returns the built-in set in a fixed order: 5 props, 10 png stickers, then 16 gif
        // effects, 31 entries in all.
        if (type == TYPE_CUSTOM) { //.添加自定义贴纸
            list.addAll(VideoStickerDraftModel.getCustomSticker());
        } else {
            list.addAll(VideoStickerDraftModel.getVSProp());
            list.addAll(VideoStickerDraftModel.getPngStickers());
            list.addAll(VideoStickerDraftModel.getEffectStickers());
        }
        return list;
    }

    /**
     * The type argument does not affect the result; the list is always the 16 effect stickers.
     */
    public static List<VideoStickerDraftModel> getGdxPropDraftModel(int type) {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        list.addAll(getEffectStickers());
        return list;
    }

    public static List<VideoStickerDraftModel> getCustomSticker() {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        // The first entry has a null url, so callers receive it as a leading placeholder before
        // the stored photos.
        list.add(new VideoStickerDraftModel(new PointF(0, 0), 1, 0, null, "", ""));
        List<Photo> photos = SpUtils.readPhotoDataFromSp(LorraVioSDK.ctx, "custom_sticker");
        for (Photo photo : photos) {
            list.add(photo2VideoStickerDraftModel(photo));
        }
        return list;
    }

    /**
     * Passing a null photo throws at getPath.
     */
    public static VideoStickerDraftModel photo2VideoStickerDraftModel(Photo photo) {
        VideoStickerDraftModel sticker = new VideoStickerDraftModel(new PointF(0, 0), 1, 0, photo.getPath(), "", "");
        sticker.sc_type = "png";
        sticker.isFromSDcard = true;
        return sticker;
    }

    public static void saveCustomSticker(Photo photo) {
        SpUtils.writePhotoDataToSp(LorraVioSDK.ctx, photo, "custom_sticker");
    }

    /**
     * sticker2 is added before sticker1, so the png comes first and the gif second.
     */
    public static List<VideoStickerDraftModel> getMixStickers() {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        VideoStickerDraftModel sticker1 = new VideoStickerDraftModel(new PointF(0, 0), 1, 0, "sticker/effect/effect_01.gif", "", "");
        sticker1.sc_type = "gif";

        VideoStickerDraftModel sticker2 = new VideoStickerDraftModel(new PointF(0, 0), 1, 0, "sticker/expression/sticker_01.png", "", "");
        sticker2.sc_type = "png";
        list.add(sticker2);
        list.add(sticker1);

        return list;
    }

    public static List<VideoStickerDraftModel> getVSProp() {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        // Leading null-url placeholder, followed by four numbered props.
        list.add(new VideoStickerDraftModel(new PointF(0, 0), 1, 0, null, "", ""));
        for (int i = 1; i <= 4; i++) {
            // Pads to two digits: i = 4 gives "04", i = 10 gives "10".
            String num = i < 10 ? "0" + i : i + "";
            VideoStickerDraftModel sticker1 = new VideoStickerDraftModel(new PointF(0, 0), 1, 0, "sticker/vs_prop_" + num + ".png", "", "");
            sticker1.sc_type = "png";
            list.add(sticker1);
        }
        return list;
    }

    public static List<VideoStickerDraftModel> getPngStickers() {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            String num = i < 10 ? "0" + i : i + "";
            VideoStickerDraftModel sticker1 = new VideoStickerDraftModel(new PointF(0, 0), 1, 0, "sticker/sticker_" + num + ".png", "", "");
            sticker1.sc_type = "png";
            list.add(sticker1);
        }
        return list;
    }

    public static List<VideoStickerDraftModel> getEffectStickers() {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        // Effects are gif files, so sc_type is "gif" for each of the 16 entries.
        for (int i = 1; i <= 16; i++) {
            String num = i < 10 ? "0" + i : i + "";
            VideoStickerDraftModel sticker1 = new VideoStickerDraftModel(new PointF(0, 0), 1, 0, "sticker/effect/effect_" + num + ".gif", "", "");
            sticker1.sc_type = "gif";
            list.add(sticker1);
        }
        return list;
    }

    public static List<VideoStickerDraftModel> getExpressionStickers() {
        List<VideoStickerDraftModel> list = new ArrayList<>();
        // Both entries point to the same png path.
        for (int i = 0; i < 2; i++) {
            VideoStickerDraftModel sticker1 = new VideoStickerDraftModel(new PointF(0, 0), 1, 0, "sticker/expression/sticker_01.png", "", "");
            sticker1.sc_type = "png";
            list.add(sticker1);
        }
        return list;
    }

    /**
     * Returns Object, so callers must cast. If writing or reading throws, the exception is
     * swallowed and null is returned.
     */
    public Object deepCopy() {
        Object copy = null;
        try {
            // 写入字节流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(this);

            // 从流里读出来
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(in);
            copy = ois.readObject();
        } catch (Exception e) {
        }
        return copy;
    }
}
