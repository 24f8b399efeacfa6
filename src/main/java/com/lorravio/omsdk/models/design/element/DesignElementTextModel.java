/*
 * Text element whose HTML text is normalized by the setter and again by the getter, each replacing
 * every space with a tab and logging the text before and after; the other fields are plain JSON
 * strings.
 */
package com.lorravio.omsdk.models.design.element;

import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

public class DesignElementTextModel extends DesignElementModel {

    private String htmlText;
    public String align;
    public String txtimgID;
    public String txtimgfileName;
    public String txtimgRevise;

    public String isdraw;

    public void setHtmlText(String htmlText) {
        LogUtil.d("before: " + htmlText);
        if (!StringUtils.isEmpty(htmlText)) {
            htmlText = htmlText.replace(" ", "\t");
            LogUtil.d("end: " + htmlText);
        }
        this.htmlText = htmlText;
    }

    /**
     * After setHtmlText no spaces remain, so this repeat only rewrites the field with the same
     * value; note that the getter writes to the field.
     */
    public String getHtmlText() {
        LogUtil.d("before: " + htmlText);
        if (!StringUtils.isEmpty(htmlText)) {
            htmlText = htmlText.replace(" ", "\t");
            LogUtil.d("end: " + htmlText);
        }
        return htmlText;
    }
}
