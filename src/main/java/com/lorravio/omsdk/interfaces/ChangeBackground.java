/*
 * Single callback that passes a DesignSceneModel, a File and an int position together.
 */
package com.lorravio.omsdk.interfaces;

import com.lorravio.omsdk.models.design.DesignSceneModel;

import java.io.File;

/**
 * Description: 更换场景背景接口
 */

public interface ChangeBackground {
    void onChangeBackground(DesignSceneModel sceneModel,File file, int position);
}
