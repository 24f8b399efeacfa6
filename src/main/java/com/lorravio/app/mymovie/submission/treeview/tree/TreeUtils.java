package com.lorravio.app.mymovie.submission.treeview.tree;

import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeKey;
import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeLabel;
import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeLink;
import com.lorravio.app.mymovie.submission.treeview.tree.annotation.TreeParentKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds TreeNodes from items whose fields carry the tree annotations, and works out which of them
 * show. A parent key that matches no node makes a root.
 */
public class TreeUtils {

    /**
     * Returns all nodes, each parent followed by its subtree. Nodes shallower than expandLevel
     * start expanded (1 expands the roots).
     */
    public static <T> List<TreeNode> buildNodes(List<T> items, int expandLevel) throws IllegalAccessException {
        List<TreeNode> nodes = new ArrayList<>();
        for (T item : items) {
            String key = null, parentKey = null, label = null, submitFlag = null;
            for (Field field : item.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(item);
                String text = value == null ? null : value.toString();
                if (field.isAnnotationPresent(TreeKey.class)) key = text;
                else if (field.isAnnotationPresent(TreeParentKey.class)) parentKey = text;
                else if (field.isAnnotationPresent(TreeLabel.class)) label = text;
                else if (field.isAnnotationPresent(TreeLink.class)) submitFlag = text;
            }
            nodes.add(new TreeNode(key, parentKey, label, submitFlag));
        }
        for (TreeNode parent : nodes) {
            for (TreeNode child : nodes) {
                if (child != parent && parent.getNodeId() != null && parent.getNodeId().equals(child.getParentKey())) {
                    child.setParent(parent);
                    parent.getChildren().add(child);
                }
            }
        }
        List<TreeNode> sorted = new ArrayList<>();
        for (TreeNode node : nodes) {
            if (node.isRoot()) addSubtree(sorted, node, expandLevel);
        }
        return sorted;
    }

    private static void addSubtree(List<TreeNode> sorted, TreeNode node, int expandLevel) {
        sorted.add(node);
        if (node.getDepth() < expandLevel) node.setExpanded(true);
        for (TreeNode child : node.getChildren()) addSubtree(sorted, child, expandLevel);
    }

    /**
     * Roots and the nodes whose parent is expanded (collapsing a node collapses its subtree, so
     * their ancestors are expanded too). Sets each shown node's icon: none for a leaf, else an
     * arrow for expanded or collapsed.
     */
    public static List<TreeNode> filterVisibleNodes(List<TreeNode> nodes) {
        List<TreeNode> visible = new ArrayList<>();
        for (TreeNode node : nodes) {
            if (node.isRoot() || node.isParentExpanded()) {
                node.setIcon(node.isLeaf() ? -1 : node.isExpanded()
                        ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
                visible.add(node);
            }
        }
        return visible;
    }

    /** Selects only the given node. */
    public static void selectNode(List<TreeNode> nodes, TreeNode selected) {
        for (TreeNode node : nodes) {
            node.setSelected(node == selected);
        }
    }
}
