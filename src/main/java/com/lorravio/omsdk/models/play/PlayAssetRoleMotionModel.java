/*
 * Describes one role motion asset for playback: its type, name, skeleton resource paths and draw
 * position. Two instances are equal when type and name match ignoring case, and the hash depends
 * on type alone, so duplicates collapse in hash-based collections.
 */
package com.lorravio.omsdk.models.play;

/**
 * 播放配置--运动资源 结构
 */
public class PlayAssetRoleMotionModel {

    public String type;

    public String name;

    /**
     * 0 : 真人 ; 1 : 卡通
     */
    public String cutnum;

    public String vt;

    /**
     * Default of eight comma-separated direction indices, 0 through 7.
     */
    public String direction = "0,1,2,3,4,5,6,7";

    public String designType;//设计端使用

    public String totalTime;//设计端使用

    public String px;

    public String py;

    public int is_new;

    /**
     * 骨骼资源地址
     */
    public String armature;
    public String atlas;
    public String texture;
    public String skeleton;

    public String desdir;
    public String flip;//是否需要反转美术资源方向

    // direction 参数不使用，字段保持默认值
    public PlayAssetRoleMotionModel(String type, String name, String cutnum, String vt,
                                    String direction, String designType, String totalTime, String desdir, String flip,
                                    String armature, String atlas, String texture, String skeleton) {
        this.type = type;
        this.name = name;
        this.cutnum = cutnum;
        this.vt = vt;
        this.designType = designType;
        this.totalTime = totalTime;
        this.armature = armature;
        this.atlas = atlas;
        this.texture = texture;
        this.skeleton = skeleton;
        this.desdir = desdir;
        this.flip = flip;
        // Position always starts at the origin as the strings "0"; callers set px and py
        // afterwards to move it.
        this.px = "0";
        this.py = "0";
    }

    @Override
    public int hashCode() {
        // Folds each character of type through upper then lower case before the usual 31-based
        // hash, so "Walk" and "WALK" hash alike. name is left out, so any two objects that
        // equals() matches share a hash. type must be non-null.
        int h = 0;
        for (int i = 0; i < this.type.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.type.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof PlayAssetRoleMotionModel) {
            PlayAssetRoleMotionModel playAssetRoleMotionModel = (PlayAssetRoleMotionModel)o;
            // Both type and name must be non-null on each side, since equalsIgnoreCase is called
            // on the other object's fields.
            if(playAssetRoleMotionModel.type.equalsIgnoreCase(this.type) && playAssetRoleMotionModel.name.equalsIgnoreCase(this.name)) {
                return true;
            }
        }
        return false;
    }

}
