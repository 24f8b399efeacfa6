/*
 * Turns one JSON object into a DesignElementModel subclass chosen by its "type" field, acting as a
 * Gson JsonDeserializer. It reads the type first, builds and fills the kind-specific model, then
 * copies the shared fields onto it. Kinds with no branch produce null, which is logged and
 * returned to Gson.
 */
package com.lorravio.omsdk.models.design.element;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.LogUtil;

import java.lang.reflect.Type;

public class DesignElementModelDeserializer implements JsonDeserializer<DesignElementModel> {

    @Override
    public DesignElementModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException if the element is an array or primitive, so
        // each element must be a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        DesignElementModel designElementModel = null;
        String type = GsonUtils.getStringSafely(jsonObject.get("type"));
        // valueOf needs the exact constant name, so "Text" or an unknown kind throws
        // IllegalArgumentException instead of reaching the default branch; a null type throws
        // NullPointerException.
        DesignElementModel.ELEMENT_TYPE elementType = DesignElementModel.ELEMENT_TYPE.valueOf(type);
        // Only text, role and img build a model; shot, svg and cut fall to default and leave the
        // result null.
        switch (elementType) {
            case text:
                designElementModel = new DesignElementTextModel();
                DesignElementTextModel textModel = (DesignElementTextModel) designElementModel;
                textModel.align = GsonUtils.getStringSafely(jsonObject.get("align"));
                // Goes through setHtmlText, so every space in the incoming HTML is stored as a
                // tab.
                textModel.setHtmlText(GsonUtils.getStringSafely(jsonObject.get("htmlText")));
                textModel.isdraw = GsonUtils.getStringSafely(jsonObject.get("isdraw"));
                textModel.size = GsonUtils.getStringSafely(jsonObject.get("size"));
                textModel.txtimgID = GsonUtils.getStringSafely(jsonObject.get("txtimgID"));
                textModel.txtimgRevise = GsonUtils.getStringSafely(jsonObject.get("txtimgRevise"));
                textModel.txtimgfileName = GsonUtils.getStringSafely(jsonObject.get("txtimgfileName"));
                break;
            case role:
                designElementModel = new DesignElementRoleModel();
                DesignElementRoleModel roleModel = (DesignElementRoleModel) designElementModel;
                roleModel.motionType = GsonUtils.getStringSafely(jsonObject.get("motionType"));
                roleModel.direction = GsonUtils.getStringSafely(jsonObject.get("direction"));
                roleModel.namelox = GsonUtils.getStringSafely(jsonObject.get("namelox"));
                roleModel.nameloy = GsonUtils.getStringSafely(jsonObject.get("nameloy"));
                roleModel.namehide = GsonUtils.getStringSafely(jsonObject.get("namehide"));
                break;
            case img:
                designElementModel = new DesignElementPropModel();
                DesignElementPropModel propModel = (DesignElementPropModel) designElementModel;
                propModel.materialID = GsonUtils.getStringSafely(jsonObject.get("materialID"));
                propModel.materialName = GsonUtils.getStringSafely(jsonObject.get("materialName"));
                // url and size are base-class fields, yet only the img branch reads url and only
                // the text and img branches read size; role elements leave both unset.
                propModel.url = GsonUtils.getStringSafely(jsonObject.get("url"));
                propModel.size = GsonUtils.getStringSafely(jsonObject.get("size"));
                propModel.effectpram = GsonUtils.getStringSafely(jsonObject.get("effectpram"));
                propModel.effecttype = GsonUtils.getStringSafely(jsonObject.get("effecttype"));
                propModel.iseffect = GsonUtils.getStringSafely(jsonObject.get("iseffect"));
                break;
            default:
                break;
        }
        // A null here means the type was shot, svg or cut, and the caller receives null for this
        // element.
        if (designElementModel == null) {
            LogUtil.e("DesignElementModel Deserializer: return null");
        } else {
            // Shared fields are written after the kind branch, so for img they replace the
            // defaults from DesignElementPropModel's constructor with whatever getStringSafely
            // yields. assName, assID, ftype, ipmark and styleID are never read from JSON.
            designElementModel.type = type;
            designElementModel.elementID = GsonUtils.getStringSafely(jsonObject.get("elementID"));
            designElementModel.assetsID = GsonUtils.getStringSafely(jsonObject.get("assetsID"));
            designElementModel.x = GsonUtils.getStringSafely(jsonObject.get("x"));
            designElementModel.y = GsonUtils.getStringSafely(jsonObject.get("y"));
            designElementModel.scale = GsonUtils.getStringSafely(jsonObject.get("scale"));
            designElementModel.rotation = GsonUtils.getStringSafely(jsonObject.get("rotation"));
            designElementModel.alpha = GsonUtils.getStringSafely(jsonObject.get("alpha"));
            designElementModel.width = GsonUtils.getStringSafely(jsonObject.get("width"));
            designElementModel.height = GsonUtils.getStringSafely(jsonObject.get("height"));
            designElementModel.layer = GsonUtils.getStringSafely(jsonObject.get("layer"));
            designElementModel.linkState = GsonUtils.getStringSafely(jsonObject.get("linkState"));
        }
        return designElementModel;
    }
}
