/*
 * Pairs a createID with a list of DesignRenWuModel entries; the list starts empty, not null.
 */
package com.lorravio.omsdk.models.design.node;

import com.lorravio.omsdk.models.design.DesignRenWuModel;

import java.util.ArrayList;
import java.util.List;

public class DesignRenWuNode {
    public String createID;
    public List<DesignRenWuModel> list = new ArrayList<>();
}
