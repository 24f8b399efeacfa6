/*
 * Pairs a createID with a list of DesignDiDianModel entries; the list starts empty, not null.
 */
package com.lorravio.omsdk.models.design.node;

import com.lorravio.omsdk.models.design.DesignDiDianModel;

import java.util.ArrayList;
import java.util.List;

public class DesignDiDianNode {
    public String createID;
    public List<DesignDiDianModel> didianList = new ArrayList<>();
}
