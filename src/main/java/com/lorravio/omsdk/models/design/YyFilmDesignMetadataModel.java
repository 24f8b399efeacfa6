/*
 * Groups the top-level parts of a film design: a config, the location node, and the sound, role
 * and shot nodes. Every field stays null until it is assigned.
 */
package com.lorravio.omsdk.models.design;

import com.lorravio.omsdk.models.design.node.DesignDiDianNode;
import com.lorravio.omsdk.models.design.node.DesignRenWuNode;
import com.lorravio.omsdk.models.design.node.DesignShotNode;
import com.lorravio.omsdk.models.design.node.DesignSoundNode;

public class YyFilmDesignMetadataModel {
    public DesignConfigModel config;
    public DesignDiDianNode didian;
    public DesignSoundNode soundMode;
    public DesignRenWuNode renwuMode;
    public DesignShotNode shotMode;
}
