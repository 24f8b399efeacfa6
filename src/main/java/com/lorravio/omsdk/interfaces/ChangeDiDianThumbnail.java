/*
 * Three callbacks keyed by scene name for new, changed and deleted entries; only the change
 * callback also carries a DesignDiDianModel.
 */
package com.lorravio.omsdk.interfaces;

import com.lorravio.omsdk.models.design.DesignDiDianModel;

/**
 * Description: 更换地点缩略图接口
 */

public interface ChangeDiDianThumbnail {
    void onNewDidian(String sceneName);
    void onChangeDidian(String sceneName, DesignDiDianModel bean);
    void onDelDidian( String sceneName);
}
