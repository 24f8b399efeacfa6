/*
 * Describes one image file by path, with an id, name, subtitle and selection flag, plus a creation
 * time taken from the file's last-modified stamp. The path constructor fixes the time and its day
 * label once, so later setPath calls leave both unchanged. getRelativePath and getAbsolutelyPath
 * keep only the file name and join it to a fixed prefix. The inner comparator orders photos newest
 * first by reading each file's modified time again.
 */
package com.lorravio.omsdk.models;

import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

//照片数据结构
public class Photo implements Serializable {
    public static final String RELATIVE_PATH_PREFIX = "/def/png/";//prefix of relativePath
    private String id;//id
    private String path;//全路径
    private String pathInProject;
    private String subtitle;//字幕
    private long mCreateTime;
    /**
     * Set only by the path constructor, from mCreateTime, and it has no setter, so it stays null
     * for photos built with the empty constructor.
     */
    private String mCreateDay;
    private boolean isChecked = false;//是否被选中
    private String name;//图片名称

    /**
     * Leaves path null, create time 0 and day null. The path-based methods below then throw
     * NullPointerException, because new File(null) does.
     */
    public Photo() {

    }

    public Photo(String path) {
        this.path = path;
        // pathInProject starts equal to path and changes only through setPathInProject.
        this.pathInProject = path;
        // File.lastModified returns 0 for a missing or unreadable file, so such a photo gets time
        // 0 rather than an error.
        mCreateTime = new File(getPath()).lastModified();
        mCreateDay = DateTimeUtils.coverMilliSecond2DayShort(mCreateTime);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDay() {
        return mCreateDay;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @desc: 获取图片的相对路径
     */
    public String getRelativePath() {
        // Only the file name survives: for path "/sdcard/x/a.png", getName gives "a.png", which is
        // appended after the prefix and File.separator.
        File file = new File(getPath());
        return RELATIVE_PATH_PREFIX + File.separator + file.getName();
    }

    /**
     * @desc: 获取图片的绝对路径
     */
    public String getAbsolutelyPath() {
        // Same name extraction as getRelativePath, but under FilePathManager.PNG_PATH, so the
        // result ignores the photo's original directory.
        String prefix = FilePathManager.PNG_PATH;
        File file = new File(getPath());
        return prefix + File.separator + file.getName();
    }


    /**
     * An inner, non-static class, so creating one needs an enclosing Photo, as in photo.new
     * PhotoComparator().
     */
    public class PhotoComparator implements Comparator<Photo> {
        @Override
        public int compare(Photo photo1, Photo photo2) {
            //按文件修改时间从新到旧排序
            File file1 = new File(photo1.getPath());
            File file2 = new File(photo2.getPath());
            // Swapped arguments put larger, newer times first, and Long.compare avoids the
            // overflow that subtracting longs could cause. Times come from disk on each call, not
            // from mCreateTime.
            return Long.compare(file2.lastModified(), file1.lastModified());
        }
    }

}
