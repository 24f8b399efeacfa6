/*
 * Groups photos under a folder name; the list starts empty and getPhotoList returns it as is, so
 * adding through it changes the folder.
 */
package com.lorravio.omsdk.models;

import java.util.ArrayList;
import java.util.List;

//相册文件夹
public class PhotoFloder {
    private String name;
    private List<Photo> photoList = new ArrayList<>();

    public PhotoFloder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }
}
