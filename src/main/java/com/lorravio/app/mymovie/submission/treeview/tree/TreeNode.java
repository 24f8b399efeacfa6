/*
 * Holds one column tree node: its id, parent key, label and submit flag, links to its parent and
 * children, and the expanded, selected and icon view state. Depth, root status and leaf status are
 * all derived from the parent link and the children list, so they follow whatever links the
 * builder sets.
 */
package com.lorravio.app.mymovie.submission.treeview.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private String nodeId;

    private String parentKey;

    private String label;

    private String submitFlag;

    // 默认不展开
    private boolean expanded = false;

    private TreeNode parent;

    private List<TreeNode> children = new ArrayList<>();

    private boolean selected = false;

    /**
     * Stays 0 unless set; ColumnTreeAdapter hides the icon only for -1.
     */
    private int icon;

    public TreeNode(String nodeId, String parentKey, String label, String submitFlag) {
        this.nodeId = nodeId;
        this.parentKey = parentKey;
        this.label = label;
        this.submitFlag = submitFlag;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Walks the parent links up to the root, e.g. root → a → b gives b depth 0 + 1 + 1 = 2.
     */
    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Collapsing also collapses every descendant, so a later re-expand shows its children
     * collapsed; expanding changes only this node.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded) {
            for (TreeNode child : children) {
                child.setExpanded(false);
            }
        }
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }


    /**
     * Sets only the upward link; the caller must also add this node to the parent's live
     * getChildren list.
     */
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSubmitFlag() {
        return submitFlag;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isParentExpanded() {
        return parent == null ? false : parent.isExpanded();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }
}
