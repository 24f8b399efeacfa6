/*
 * Adds a second "kp" set of download path, thumbnail path and size to a material record and stores
 * them as the *_kp columns after the base columns.
 */
package com.lorravio.omsdk.db.model;

import android.content.ContentValues;

public class SceneScModel extends ScModel {
    private String mDownloadPathKp;
    private String mDownloadThumbNailPathKp;
    /**
     * An int here, while the base size is a long, so the size_kp column receives an Integer.
     */
    private int mSizeKp;

    public String getDownloadPathKp() {
        return mDownloadPathKp;
    }

    public void setDownloadPathKp(String downloadPathKp) {
        mDownloadPathKp = downloadPathKp;
    }

    public String getDownloadThumbNailPathKp() {
        return mDownloadThumbNailPathKp;
    }

    public void setDownloadThumbNailPathKp(String downloadThumbNailPathKp) {
        mDownloadThumbNailPathKp = downloadThumbNailPathKp;
    }

    public int getSizeKp() {
        return mSizeKp;
    }

    public void setSizeKp(int sizeKp) {
        mSizeKp = sizeKp;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("download_path_kp", mDownloadPathKp);
        values.put("download_thumbnail_path_kp", mDownloadThumbNailPathKp);
        values.put("size_kp", mSizeKp);
        return values;
    }
}
