/*
 * Adds a duration to ScModel and extends its ContentValues with duration, name, sc_id,
 * download_path and download_time. A key put here replaces any same-named key the superclass put.
 */
package com.lorravio.omsdk.db.model;

import android.content.ContentValues;

public class MusicScModel extends ScModel {

    private int mDuration;

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = super.getContentValues();
        cv.put("duration", getDuration());
        cv.put("name", getName());
        cv.put("sc_id", getId());
        cv.put("download_path", getDownloadPath());
        cv.put("download_time", getDownloadTime());
        return cv;
    }

}
