/*
 * Pairs a createID with a list of DesignShotModel entries; the list starts empty, not null.
 */
package com.lorravio.omsdk.models.design.node;

import com.lorravio.omsdk.models.design.DesignShotModel;

import java.util.ArrayList;
import java.util.List;

public class DesignShotNode {
    public String createID;
    public List<DesignShotModel> list = new ArrayList<>();
}
