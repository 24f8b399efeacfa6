/*
 * An effect placed on a time span, holding start and end strings, the EYyVideoEffect and a preview
 * drawable id. Both static helpers map rain, dust, snow, fallLeaf, stars and love to their own
 * drawables and every other effect to the launcher icon. One helper builds a model for each enum
 * value, and the other returns the drawable for a single effect.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.Uuid;
import com.jallefen.effect.EYyVideoEffect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEffectDraftModel implements Serializable {
    /**
     * Every instance, including each one built by getAllEffectDraftModel, gets its own UUID.
     */
    public String id = Uuid.getUuid();
    /**
     * DidianDraftModel.getValidEffectList parses this with Integer.valueOf, so it must hold an
     * integer millisecond string.
     */
    public String start;
    public String end;
    public EYyVideoEffect mEVideoEffect;
    public int drawableInt;

    /**
     * 获取所有的效果类
     */
    public static List<VideoEffectDraftModel> getAllEffectDraftModel() {
        // Returns one model per enum constant in declaration order, with start and end left null.
        List<VideoEffectDraftModel> videoEffectDraftModelList = new ArrayList<>();
        VideoEffectDraftModel videoEffectDraftModel;
        for (EYyVideoEffect eVideoEffect : EYyVideoEffect.values()) {
            videoEffectDraftModel = new VideoEffectDraftModel();
            videoEffectDraftModel.mEVideoEffect = eVideoEffect;
            // Preset to the launcher icon; the switch below overwrites it, with default keeping
            // the same icon.
            videoEffectDraftModel.drawableInt = R.mipmap.om_ic_launcher;
            switch (eVideoEffect) {
                case rain:
                    videoEffectDraftModel.drawableInt = R.mipmap.om_bg_ve_rain;
                    break;
                case dust:
                    videoEffectDraftModel.drawableInt = R.mipmap.om_bg_ve_dust;
                    break;
                case snow:
                    videoEffectDraftModel.drawableInt = R.mipmap.om_bg_ve_snow;
                    break;
                case fallLeaf:
                    videoEffectDraftModel.drawableInt = R.mipmap.om_bg_ve_fall_leaf;
                    break;
                case stars:
                    videoEffectDraftModel.drawableInt = R.mipmap.om_bg_ve_stars;
                    break;
                case love:
                    videoEffectDraftModel.drawableInt = R.mipmap.om_bg_ve_love;
                    break;
                default:
                    videoEffectDraftModel.drawableInt = R.mipmap.om_ic_launcher;
                    break;
            }
            videoEffectDraftModelList.add(videoEffectDraftModel);
        }
        return videoEffectDraftModelList;
    }
    /**
     * Repeats the mapping used in getAllEffectDraftModel, so a new effect image must be added in
     * both switches. A null argument throws NullPointerException at the switch.
     */
    public static int getDrawableInt(EYyVideoEffect eVideoEffect) {
        int result;
            switch (eVideoEffect) {
                case rain:
                    result = R.mipmap.om_bg_ve_rain;
                    break;
                case dust:
                    result = R.mipmap.om_bg_ve_dust;
                    break;
                case snow:
                    result = R.mipmap.om_bg_ve_snow;
                    break;
                case fallLeaf:
                    result = R.mipmap.om_bg_ve_fall_leaf;
                    break;
                case stars:
                    result = R.mipmap.om_bg_ve_stars;
                    break;
                case love:
                    result = R.mipmap.om_bg_ve_love;
                    break;
                default:
                    result = R.mipmap.om_ic_launcher;
                    break;
            }
        return result;
    }
}
