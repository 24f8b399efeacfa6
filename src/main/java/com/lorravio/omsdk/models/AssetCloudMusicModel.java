/*
 * Carries a cloud music asset's fields as public strings, duration included, so callers must parse
 * size or duration before doing any arithmetic.
 */
package com.lorravio.omsdk.models;

public class AssetCloudMusicModel {
    public String id;
    public String name;
    public String file_path;
    public String size;
    public String style_id;
    public String type_id;
    public String vip_code;
    public String base_url;
    public String duration;
}
