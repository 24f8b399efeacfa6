/*
 * Base record for a downloadable material: id, name, classification codes, download URL, path,
 * thumbnail, time, size and version. getContentValues maps these to table columns, and subclasses
 * extend it by calling super first. getPath and getShareLocalPath derive load paths from the
 * download path.
 */
package com.lorravio.omsdk.db.model;

import android.content.ContentValues;

import java.io.Serializable;

public class ScModel implements Serializable {
    private String mId;
    //标示内容是否是额外添加的
    public boolean isAdditional = false;
    private String mVersion;

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String version) {
        mVersion = version;
    }



    private String mName;
    private String mLxCode;
    private String mClassifySubCode;
    private String mClassifySubName;
    private String mDownloadBaseUrl;
    private String mDownloadPath;
    private String mDownloadThumbnailpath;
    /**
     * Not included in getContentValues, so it is kept only in memory or in serialized form.
     */
    private String mDownloadTime;
    private long mSize;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLxCode() {
        return mLxCode;
    }

    public void setLxCode(String lxCode) {
        mLxCode = lxCode;
    }

    public String getClassifySubCode() {
        return mClassifySubCode;
    }

    public void setClassifySubCode(String classifySubCode) {
        mClassifySubCode = classifySubCode;
    }

    public String getClassifySubName() {
        return mClassifySubName;
    }

    public void setClassifySubName(String classifySubName) {
        mClassifySubName = classifySubName;
    }

    public String getDownloadBaseUrl() {
        return mDownloadBaseUrl;
    }

    public void setDownloadBaseUrl(String downloadBaseUrl) {
        mDownloadBaseUrl = downloadBaseUrl;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    /**
     * 获取最终的加载路径
     * 判断依据：是否以svg结尾，如果是，在路径后添加.PNG。
     * 例1：配置的地址是.../骰子_面体.svg,则加载.../骰子_面体.svg.PNG。
     * 例2：配置的地址是.../a6_000000_5000.png,则加载.../a6_000000_5000.png，同原字符串。
     * @return
     */
    public String getPath(){
        String path = mDownloadPath;
        // Requires a non-null download path. The check is case-sensitive and has no dot, so
        // "a.SVG" stays unchanged while "a.svg" becomes "a.svg.PNG".
        if(path.endsWith("svg")){
            return path+".PNG";
        }
        return path;
    }

    public void setDownloadPath(String downloadPath) {
        mDownloadPath = downloadPath;
    }

    public String getDownloadThumbnailpath() {
        return mDownloadThumbnailpath;
    }

    public void setDownloadThumbnailpath(String downloadThumbnailpath) {
        mDownloadThumbnailpath = downloadThumbnailpath;
    }

    public String getDownloadTime() {
        return mDownloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        mDownloadTime = downloadTime;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public ContentValues getContentValues() {
        // A fresh ContentValues is built on each call; download time and isAdditional are left
        // out.
        ContentValues values = new ContentValues();
        values.put("sc_id", mId);
        values.put("name", mName);
        values.put("lx_code", mLxCode);
        values.put("classify_sub_code", mClassifySubCode);
        values.put("classify_sub_name", mClassifySubName);
        values.put("download_base_url", mDownloadBaseUrl);
        values.put("download_path", mDownloadPath);
        values.put("download_thumbnail_path", mDownloadThumbnailpath);
        values.put("size", mSize);
        values.put("version",mVersion);
        return values;
    }

    /**
     * 资源包内素材的本地路径，从 /asset/ 开始截取并缓存
     */
    private String mShareLocalPath = null;

    public String getShareLocalPath(){
        String localPath = "";
        // A path containing "/asset/" is cut from its last occurrence,
        // e.g. "x/asset/a/asset/b.png" gives "/asset/b.png".
        if(mDownloadPath.contains("/asset/")){
            // The substring is computed once and kept; a later setDownloadPath does not clear it.
            if(mShareLocalPath==null){
                int index = mDownloadPath.lastIndexOf("/asset/");
                mShareLocalPath = mDownloadPath.substring(index);
            }
            localPath = mShareLocalPath;
        }else{
            // Paths without "/asset/" are returned as they are and are not cached.
            localPath = mDownloadPath;
        }
        return localPath;
    }
}
