/*
 * Draft state of one scene: clips, subtitles, stickers, voice-overs, effects and background music.
 * Clip durations are summed in milliseconds and drive the 600000 ms cap checks and the three
 * filters that keep only overlays starting before the summed end. deepCopy clones the whole graph
 * through Java serialization, so every reachable field type must be Serializable.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.utils.Uuid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 每个地点下面有：字幕，音乐，视频（VideoPartDraftModel）， 贴图，语音，效果
 */
public class DidianDraftModel implements Serializable {
    /**
     * The checks use a strict >, so a scene of exactly 600000 ms is still within the limit.
     */
    public static final int MAX_VIDEO_DURATION_LIMITTED = 600000;//10分钟
    public boolean hasExportVideo = false;//本次场景是否已经导出成功过视频了

    public String generateVideoUrl = "";
    public String didianID = Uuid.getUuid();
    public String didianType;
    public VideoBgMusicDraftModel bgMusic;//整个片段的背景音乐
    public List<VideoSubtitleDraftModel> subtitle = new ArrayList<>();
    public List<VideoPartDraftModel> videos = new ArrayList<>();
    public List<VideoStickerDraftModel> sticker = new ArrayList<>();
    public List<VideoVoiceOverDraftModel> voiceOver = new ArrayList<>();
    public List<VideoEffectDraftModel> effects = new ArrayList<>();

    /**
     * 返回视频的位置；找不到时返回视频数量。
     */
    public int getIndexOfVideoPartDraftModel(VideoPartDraftModel model) {
        int i = 0;
        for (VideoPartDraftModel videoPartDraftModel : videos) {
            // Matching ignores case, so with IDs "a" and "B", looking up "b" returns 1. A null
            // videoID in the list throws NullPointerException.
            boolean same = videoPartDraftModel.videoID.equalsIgnoreCase(model.videoID);
            if (same) {
                return i;
            }
            i++;
        }
        return i;
    }

    public boolean isOverLimitedDuration() {
        return getTotalVideoDuration() > MAX_VIDEO_DURATION_LIMITTED;
    }

    /**
     * Example: 590000 ms already present plus 15000 pending gives 605000, which exceeds 600000, so
     * this returns true.
     */
    public boolean isOverDurationLimit(int pendingAddingDuration) {
        return getTotalVideoDuration() + pendingAddingDuration > MAX_VIDEO_DURATION_LIMITTED;
    }

    /**
     * 获取本场景下所有的视频的长度和。单位为毫秒。
     */
    public int getTotalVideoDuration() {
        int videoDuration = 0;
        for (VideoPartDraftModel videoPartDraftModel : videos) {
            // Clips built from an empty path keep duration 0 and add nothing here.
            videoDuration = videoDuration + videoPartDraftModel.duration;
        }
        return videoDuration;
    }

    public List<VideoSubtitleDraftModel> getValidSubtitleList() {
        List<VideoSubtitleDraftModel> result = new ArrayList<>();
        int totalVideoDuration = getTotalVideoDuration();
        for (VideoSubtitleDraftModel videoSubtitleDraftModel : subtitle) {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric start, which
            // aborts the whole list.
            Integer start = Integer.valueOf(videoSubtitleDraftModel.start);
            // Only the start is checked. With a total of 8000, start "7999" is kept and "8000" is
            // dropped, whatever the end is.
            if (start < totalVideoDuration) {
                result.add(videoSubtitleDraftModel);
            }
        }
        return result;
    }

    public List<VideoStickerDraftModel> getValidStickerList() {
        List<VideoStickerDraftModel> result = new ArrayList<>();
        int totalVideoDuration = getTotalVideoDuration();
        for (VideoStickerDraftModel videoStickerDraftModel : sticker) {
            Integer start = Integer.valueOf(videoStickerDraftModel.start);
            if (start < totalVideoDuration) {
                result.add(videoStickerDraftModel);
            }
        }
        return result;
    }

    public List<VideoEffectDraftModel> getValidEffectList() {
        List<VideoEffectDraftModel> result = new ArrayList<>();
        int totalVideoDuration = getTotalVideoDuration();
        for (VideoEffectDraftModel videoEffectDraftModel : effects) {
            Integer start = Integer.valueOf(videoEffectDraftModel.start);
            if (start < totalVideoDuration) {
                result.add(videoEffectDraftModel);
            }
        }
        return result;
    }

    public Object deepCopy() {
        Object copy = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Writes the whole object graph, including every list, to an in-memory byte stream and
            // reads it back as a new object.
            oos.writeObject(this);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            copy = ois.readObject();
        } catch (Exception e) {
        }
        // Any serialization failure is swallowed and null is returned. Callers must check for null
        // and cast the result.
        return copy;
    }
}
