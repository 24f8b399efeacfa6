/*
 * Lists the selectable typefaces, each pairing a display name with a font path. Both values are
 * fixed per constant and read only through getName and getPath.
 */
package com.lorravio.omsdk.models;

public enum ETypeface {
    defalut("默认", ""),
    style("站酷快乐体", "typeface/typeface_01.ttf"),;

    ETypeface(String name, String path) {
        mName = name;
        mPath = path;
    }

    private String mName;
    private String mPath;

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }
}
