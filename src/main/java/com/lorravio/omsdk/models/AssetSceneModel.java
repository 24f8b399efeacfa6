/*
 * Holds a scene asset's fields as private strings behind plain getters and setters. The setters do
 * no checks, so any value, null included, is stored as given and returned unchanged. Only assetId
 * uses camel case; every other field keeps its underscore in both the field and the accessor
 * names, such as getFile_path.
 */
package com.lorravio.omsdk.models;

public class AssetSceneModel {
    /**
     * Named assetId rather than id, unlike the public id field on the actor and music models.
     */
    private String assetId;
    private String file_path;
    /**
     * Among the asset models here, only scene assets carry a layer path alongside the file and
     * thumbnail paths.
     */
    private String layer_path;
    private String name;
    private String size;
    private String style_id;
    private String thumbnail_path;
    private String type_id;
    private String vip_code;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getLayer_path() {
        return layer_path;
    }

    public void setLayer_path(String layer_path) {
        this.layer_path = layer_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Size is returned as stored text, so a caller that needs a number has to parse it and handle
     * null or malformed values.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String thumbnail_path) {
        this.thumbnail_path = thumbnail_path;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getVip_code() {
        return vip_code;
    }

    public void setVip_code(String vip_code) {
        this.vip_code = vip_code;
    }
}
