/*
 * Describes one video file through its original path, project path, thumbnail path, size text,
 * duration, id, name, rotation text and selection flag. Only the six-argument constructor reads
 * the file's last-modified time and derives the day label; the one-argument constructor leaves the
 * time at 0 and the day null. Duration is stored as an int but returned as a long.
 */
package com.lorravio.omsdk.models;

import com.lorravio.omsdk.utils.DateTimeUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 视频文件实体类
 */
public class VideoModel implements Serializable {
    /**
     * Unlike Photo, not copied from the original path, so it stays null until setPathInProject is
     * called.
     */
    private String pathInProject;
    private String originalPath;//原视频文件的路径
    private String localThumbnailPath;
    private String size;//视频文件大小
    private int duration; //视频总时长
    private String id;
    private String name;
    private long mCreateTime;
    private String mCreateDay;
    private String mVideoRotation;
    private boolean isChecked = false;//是否被选中

    /**
     * Sets only originalPath, leaving duration 0 and the other fields null for callers to fill in
     * through setters. The create time and day have no setters and stay unset.
     */
    public VideoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public VideoModel(String originalPath, int duration, String size, String id, String name, String videoRotation) {
        this.originalPath = originalPath;
        this.duration = duration;
        this.size = size;
        this.id = id;
        this.name = name;
        // lastModified returns 0 for a missing file, so the day label is then derived from 0.
        mCreateTime = new File(getOriginalPath()).lastModified();
        mCreateDay = DateTimeUtils.coverMilliSecond2DayShort(mCreateTime);
        mVideoRotation = videoRotation;
    }

    public String getPathInProject() {
        return pathInProject;
    }

    public void setPathInProject(String pathInProject) {
        this.pathInProject = pathInProject;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getCreateDay() {
        return mCreateDay;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * Widens the int field to long, but setDuration takes an int, so values beyond int range
     * cannot be stored.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    /**
     * The setter keeps the m prefix while the getter is getVideoRotation, so search for both names
     * when tracing rotation changes.
     */
    public void setmVideoRotation(String videoRotation) {
        mVideoRotation = videoRotation;
    }

    public String getVideoRotation() {
        return mVideoRotation;
    }

}
