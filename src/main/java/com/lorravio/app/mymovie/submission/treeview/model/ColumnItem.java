package com.lorravio.app.mymovie.submission.treeview.model;

import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeKey;
import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeLabel;
import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeLink;
import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeParentKey;

/**
 * The annotations mark which field is the node key, the parent's key, the label and the submit flag. The
 * fields have no getters.
 */
public class ColumnItem {
    @TreeKey
    private String key;
    @TreeParentKey
    private String parentKey;
    @TreeLabel
    private String label;
    @TreeLink
    private String submitFlag;

    public ColumnItem(String key, String parentKey, String label, String submitFlag) {
        this.key = key;
        this.parentKey = parentKey;
        this.label = label;
        this.submitFlag = submitFlag;
    }
}
