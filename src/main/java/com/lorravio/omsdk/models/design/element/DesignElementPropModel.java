/*
 * Image element carrying material and effect settings; the constructor gives each new one a
 * generated id, scale, position, opacity and layer defaults, and turns the effect off.
 */
package com.lorravio.omsdk.models.design.element;

import java.util.Date;
import java.util.Random;

public class DesignElementPropModel extends DesignElementModel {
    public String materialID;
    public String materialName;
    //效果参数
    public String effectpram;
    //效果种类
    public String effecttype;
    //效果开关
    public String iseffect;

    public DesignElementPropModel() {
        // The id is "prop_" followed by current milliseconds and a random 0..998, so two made in
        // the same millisecond can get the same id.
        elementID = "prop_" + new Date().getTime() + new Random().nextInt(999);
        type = ELEMENT_TYPE.img.name();
        scale = "1.00,1.00";
        rotation = "0";
        alpha = "1";
        layer = "0";
        x = "500";
        y = "500";
        effectpram = "";
        effecttype = ""; // 默认效果种类
        iseffect = "0"; //默认无效果
    }
}
