/*
 * Holds one movie record (id, name, creation time, upload count, share URL and type) and turns it
 * into ContentValues for a database row.
 */
package com.lorravio.omsdk.db.model;

import android.content.ContentValues;

public class MovieModel {

    /**
     * The two type values this class defines. setType does not check against them, so any string
     * is stored and written out.
     */
    public static final String TYPE_NOR = "normal";
    public static final String TYPE_MP4 = "mp4";

    private String mMovieId;
    private String mMovieName;
    private String mCreateTime;
    private int mUploadCount;
    private String mType;

    private String shareUrl;

    public MovieModel() {

    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getMovieId() {
        return mMovieId;
    }

    public void setMovieId(String mMovieId) {
        this.mMovieId = mMovieId;
    }

    public String getMovieName() {
        return mMovieName;
    }

    public void setMovieName(String mMovieName) {
        this.mMovieName = mMovieName;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public int getUploadCount() {
        return mUploadCount;
    }

    public void setUploadCount(int mUploadCount) {
        this.mUploadCount = mUploadCount;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * The keys are the column names; note that created_time does not match the getter's name.
     * Unset strings are put as null values and become NULL columns, and upload_count is 0 when
     * never set.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("movie_id", getMovieId());
        cv.put("movie_name", getMovieName());
        cv.put("created_time", getCreateTime());
        cv.put("upload_count", getUploadCount());
        cv.put("share_url", getShareUrl());
        cv.put("type", getType());
        return cv;
    }

}
