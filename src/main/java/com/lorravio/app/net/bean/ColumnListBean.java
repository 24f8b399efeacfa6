/*
 * Holds a column-tree response (code, msg, redirectUrl, data) and flattens it into a list of
 * ColumnItem. toColumnItems walks the tree depth-first and adds each node before its children.
 */
package com.lorravio.app.net.bean;

import com.lorravio.app.mymovie.submission.treeview.model.ColumnItem;
import com.lorravio.omsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnListBean {

    public int code;
    public String msg;
    public String redirectUrl;
    public List<ColumnData> data;

    public List<ColumnItem> toColumnItems() {
        List<ColumnItem> list = new ArrayList<>();
        list.addAll(toColumnItems(data));
        return list;
    }

    private List<ColumnItem> toColumnItems(List<ColumnData> data) {
        List<ColumnItem> list = new ArrayList<>();
        for (ColumnData cd : data) {
            // Where StringUtils.isEmpty holds for parent_column_id, the parent becomes "0".
            // Example: A has children B and C, and B has child D; the list comes out as A, B, D,
            // C.
            ColumnItem item = new ColumnItem(cd.column_id, StringUtils.isEmpty(cd.parent_column_id) ? "0" : cd.parent_column_id, cd.column_name, cd.can_operation);
            list.add(item);
            if (cd.children != null && cd.children.size() > 0) {
                list.addAll(toColumnItems(cd.children));
            }
        }
        return list;
    }

    public static class ColumnData {
        public String column_id;
        public String column_name;
        public String can_operation;
        public String parent_column_id;
        public List<ColumnData> children;
    }
}
