/*
 * Pairs a createID with a list of DesignSoundModel entries; the list starts empty, not null.
 */
package com.lorravio.omsdk.models.design.node;

import com.lorravio.omsdk.models.design.DesignSoundModel;

import java.util.ArrayList;
import java.util.List;

public class DesignSoundNode {
    public String createID;
    public List<DesignSoundModel> list = new ArrayList<>();
}
