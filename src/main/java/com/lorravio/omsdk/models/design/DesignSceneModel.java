/*
 * Describes a scene asset: id, name, URL, thumbnail, size and style. The constructor fills these
 * and sets selectbgColor to "0" and ipmark to "1"; bgColor stays null.
 */
package com.lorravio.omsdk.models.design;

import com.lorravio.omsdk.utils.FileUtil;

public class DesignSceneModel {

    public String assID;
    public String assName;
    public String url;
    public String thumbnail_url;
    public String size;
    public String styleID;
    public String ftype;
    public String bgColor;
    public String selectbgColor;
    public String ipmark;




    public DesignSceneModel(String assID, String assName, String url, String thumbnail_url,
                            String size, String styleID){

        this.assID = assID;
        this.assName = assName;
        this.url = url;
        this.thumbnail_url = thumbnail_url;
        this.size = size;
        this.styleID = styleID;
        this.selectbgColor = "0";
        this.ipmark = "1";
        // The file type is derived from the URL's extension through FileUtil rather than passed
        // in.
        this.ftype = FileUtil.getFileExtension(url);
    }

}
