/*
 * Holds a whole film draft: an id, name, thumbnail, creation time and an ordered list of
 * DidianDraftModel entries keyed by didianID, matched case-insensitively. Most save methods look
 * an entry up with getDidianDraftModel and either update it or create and append a new one, while
 * saveDidianEffect and saveDidianStickers only update existing entries. Several writers clear
 * hasExportVideo on the entry they change. loadYyFilmDraftModelFromFile reads draft.json through
 * GsonUtils and then fills in defaults for fields the JSON left null.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.VideoSubtitleModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoTransitions;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.jallefen.filter.EYyFilter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电影草稿
 */
public class YyFilmDraftModel implements Serializable {
    public String movieID;
    public String thumbnail;
    public String movieName;
    public String createTime;  //创建时间.格式：yyyy-MM-dd HH:mm:ss
    public List<DidianDraftModel> didianList;

    /**
     * movieName and createTime come from separate calls with the same pattern, so both start as
     * the current time text.
     */
    public YyFilmDraftModel(String movieID) {
        this.movieID = movieID;
        movieName = DateTimeUtils.getUserDate("yyyy-MM-dd HH:mm:ss");
        createTime = DateTimeUtils.getUserDate("yyyy-MM-dd HH:mm:ss");
        didianList = new ArrayList<>();
    }

    /**
     * Returns the first match, or null for an empty id or no match.
     */
    public DidianDraftModel getDidianDraftModel(String didianId) {
        if (!StringUtils.isEmpty(didianId)) {
            for (DidianDraftModel m : didianList) {
                if (m.didianID.equalsIgnoreCase(didianId)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * The loop runs to the end and keeps the last matching index, so only one entry is removed
     * even when the id occurs more than once.
     */
    public void delDidian(String didianId) {
        if (!StringUtils.isEmpty(didianId)) {
            int index = -1;
            for (int i = 0; i < didianList.size(); i++) {
                if (didianList.get(i).didianID.equalsIgnoreCase(didianId)) {
                    index = i;
                }
            }
            if (index != -1) {
                didianList.remove(index);
            }
        }
    }

    /**
     * A null video list or empty id does nothing. Each VideoModel becomes a part holding its
     * project path and local thumbnail, appended to the entry or to a newly created one.
     */
    public void addNewVideo(String didianId, List<VideoModel> videos) {
        if (!StringUtils.isEmpty(didianId) && videos != null) {
            DidianDraftModel data = getDidianDraftModel(didianId);
            List<VideoPartDraftModel> videoParts = new ArrayList<>();
            for (VideoModel model : videos) {
                VideoPartDraftModel videoPart = new VideoPartDraftModel(model.getPathInProject());
                videoPart.thumbnailUrl = model.getLocalThumbnailPath();
                videoParts.add(videoPart);
            }
            if (data != null) {
                data.videos.addAll(videoParts);
            } else {
                data = new DidianDraftModel();
                data.didianID = didianId;
                data.videos.addAll(videoParts);
                didianList.add(data);
            }
        }
    }

    public void addNewVideo(String didianId, String videoPath) {
        if (!StringUtils.isEmpty(didianId)) {
            DidianDraftModel data = getDidianDraftModel(didianId);
            VideoPartDraftModel videoPart = new VideoPartDraftModel(videoPath);
            if (data != null) {
                data.videos.add(videoPart);
            } else {
                data = new DidianDraftModel();
                data.didianID = didianId;
                data.videos.add(videoPart);
                didianList.add(data);
            }
        }
    }

    /**
     * Replaces the first entry with the same didianID at its current index, so list order is kept;
     * an unknown id is appended. hasExportVideo is cleared on the passed object in both cases.
     */
    public void saveDidianDraftModel(DidianDraftModel mData) {
        int location = -1;
        for (int i = 0; i < didianList.size(); i++) {
            if (didianList.get(i).didianID.equalsIgnoreCase(mData.didianID)) {
                location = i;
                break;
            }
        }
        mData.hasExportVideo = false;
        if (location == -1) {
            didianList.add(mData);
        } else {
            didianList.remove(location);
            didianList.add(location, mData);
        }
    }

    /**
     * Converts each runtime subtitle first, so the list is fully built before the entry is looked
     * up or created; a null batchSubtitle throws.
     */
    public void saveDidianSubtitle(String didianId, List<VideoSubtitleModel> batchSubtitle) {
        if (!StringUtils.isEmpty(didianId)) {
            List<VideoSubtitleDraftModel> list = new ArrayList<>();
            for (VideoSubtitleModel m : batchSubtitle) {
                list.add(m.toVideoSubtitleDraftModel());
            }
            DidianDraftModel mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.subtitle = list;
            } else {
                mData = new DidianDraftModel();
                mData.didianID = didianId;
                mData.subtitle = list;
                didianList.add(mData);
            }
        }
    }

    /**
     * Stores the given list itself as the entry's subtitles, without copying it.
     */
    public void saveSubtitle(String didianId, List<VideoSubtitleDraftModel> batchSubtitle) {
        if (!StringUtils.isEmpty(didianId)) {
            DidianDraftModel mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.subtitle = batchSubtitle;
            } else {
                mData = new DidianDraftModel();
                mData.didianID = didianId;
                mData.subtitle = batchSubtitle;
                didianList.add(mData);
            }
        }
    }

    /**
     * Does nothing when no entry has this id.
     */
    public void saveDidianEffect(String didianId, List<VideoEffectDraftModel> effectStickers) {
        if (!StringUtils.isEmpty(didianId)) {
            DidianDraftModel mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.hasExportVideo = false;
                mData.effects = effectStickers;
            }
        }
    }

    public void saveDidianStickers(String didianId, List<VideoStickerDraftModel> sticker) {
        if (!StringUtils.isEmpty(didianId)) {
            DidianDraftModel mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.hasExportVideo = false;
                mData.sticker = sticker;
            }
        }
    }

    /**
     * Existing entries get the filter on their first video part, so they must hold at least one
     * part.
     */
    public void saveDidianFilter(String didianId, VideoFilterDraftModel filter) {
        if (!StringUtils.isEmpty(didianId)) {
            DidianDraftModel mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.hasExportVideo = false;
                mData.videos.get(0).filter = filter;
            } else {
                // A missing entry is created with one part whose path is empty, only to carry the
                // filter.
                mData = new DidianDraftModel();
                mData.didianID = didianId;
                VideoPartDraftModel videoPartDraftModel = new VideoPartDraftModel("");
                videoPartDraftModel.filter = filter;
                mData.videos.add(videoPartDraftModel);
                didianList.add(mData);
            }
        }
    }

    /**
     * Returns the updated or new entry, or null when didianId is empty.
     */
    public DidianDraftModel saveVoiceOver(String didianId, List<VideoVoiceOverDraftModel> batchVoiceOver) {
        DidianDraftModel mData = null;
        if (!StringUtils.isEmpty(didianId)) {
            mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.hasExportVideo = false;
                mData.voiceOver = batchVoiceOver;
            } else {
                mData = new DidianDraftModel();
                mData.didianID = didianId;
                mData.voiceOver = batchVoiceOver;
                didianList.add(mData);
            }
        }
        return mData;
    }

    public void removeVideoBgSound(String didianId) {
        if (!StringUtils.isEmpty(didianId)) {
            DidianDraftModel mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.bgMusic = null;
            }
        }
    }

    /**
     * Needs both didianId and path; otherwise nothing changes and null is returned. A non-empty id
     * replaces the music's id, and an empty one keeps whatever VideoBgMusicDraftModel assigned.
     */
    public DidianDraftModel saveVideoBgSound(String didianId, String id, String path, String firstVideoPath, float volume) {
        DidianDraftModel mData = null;
        if (!StringUtils.isEmpty(didianId) && !StringUtils.isEmpty(path)) {
            mData = getDidianDraftModel(didianId);
            if (mData != null) {
                mData.hasExportVideo = false;
                mData.bgMusic = new VideoBgMusicDraftModel(path);
                mData.bgMusic.volume = volume;
                if (!StringUtils.isEmpty(id)) {
                    mData.bgMusic.id = id;
                }
            } else {
                mData = new DidianDraftModel();
                VideoPartDraftModel videoPartDraftModel = new VideoPartDraftModel(firstVideoPath);
                mData.bgMusic = new VideoBgMusicDraftModel(path);
                if (!StringUtils.isEmpty(id)) {
                    mData.bgMusic.id = id;
                }
                mData.bgMusic.volume = volume;
                mData.didianID = didianId;
                // A new entry gets a fresh video list whose single part uses firstVideoPath.
                mData.videos = new ArrayList<>();
                mData.videos.add(videoPartDraftModel);
                didianList.add(mData);
            }
            LogUtil.d("YyFilmDraftModel====saveVideoBgSound====" + path);
        }
        return mData;
    }

    /**
     * Matches only entries whose videos list and bgMusic are both non-null; returns "" rather than
     * null when nothing matches.
     */
    public String getBgSoundUrl(String didianId) {
        if (!StringUtils.isEmpty(didianId)) {
            for (DidianDraftModel data : didianList) {
                if (didianId.equalsIgnoreCase(data.didianID) && data.videos != null && data.bgMusic != null) {
                    return data.bgMusic.url;
                }
            }
        }
        return "";
    }

    /**
     * Reads MOVIE_PATH/<yyFilmId>/draft.json; returns null when that file does not exist.
     */
    public static YyFilmDraftModel loadYyFilmDraftModelFromFile(String yyFilmId) {
        YyFilmDraftModel yyFilmDraftModel = null;
        String movieJsonPath = FilePathManager.MOVIE_PATH + File.separator + yyFilmId + File.separator + "draft.json";
        File draftFile = new File(movieJsonPath);
        if (draftFile.exists()) {
            String designJson = FileUtil.readArtifactJson(movieJsonPath);
            LogUtil.d("  designJson == " + designJson);
            yyFilmDraftModel = GsonUtils.fromJson(designJson, YyFilmDraftModel.class);
            yyFilmDraftModel = adapterOldVersion(yyFilmDraftModel);
        }
        return yyFilmDraftModel;
    }

    /**
     * Gives null transitions the value style0 and null filter types the value eNull for every
     * video part, so later code finds them set; each part's filter object must itself be non-null.
     */
    private static YyFilmDraftModel adapterOldVersion(YyFilmDraftModel yyFilmDraftModel) {
        for (DidianDraftModel didianDraftModel : yyFilmDraftModel.didianList) {
            for (VideoPartDraftModel videoPartDraftModel : didianDraftModel.videos) {
                if (videoPartDraftModel.transitions == null) {
                    videoPartDraftModel.transitions = EVideoTransitions.style0;
                }
                if (videoPartDraftModel.filter.mEYyFilter == null) {
                    videoPartDraftModel.filter.mEYyFilter = EYyFilter.eNull;
                }
            }
        }
        return yyFilmDraftModel;
    }
}
