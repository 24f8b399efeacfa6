/*
 * Root of a playback document: locations and assets, both initialised empty, the design
 * configuration, and two untyped lists for template opening and ending locations.
 */
package com.lorravio.omsdk.models.play;

import com.lorravio.omsdk.models.design.DesignConfigModel;
import com.lorravio.omsdk.models.play.assetlist.PlayAssetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放实体类结构
 */

public class PlayMetadataModel {

    public List<PlayDiDianModel> didianList = new ArrayList<>();
    public List<PlayAssetModel> assetsList = new ArrayList<>();
    public DesignConfigModel config;
    //设计端的模板制作
    public List didianTop;
    public List didianEnd;
}
