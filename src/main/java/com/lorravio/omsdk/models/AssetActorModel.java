/*
 * Carries an actor asset's fields as public strings that stay null until set. Size and the ids are
 * kept as text, so any arithmetic needs parsing first.
 */
package com.lorravio.omsdk.models;

public class AssetActorModel {

    public String id;
    public String name;
    public String file_path;
    public String size;
    public String style_id;
    public String thumbnail_path;
    public String type_id;
    public String vip_code;
    public String sex;
    public String real_ref;
}
