/*
 * Turns a list of caller objects into an expandable tree shown in a ListView. The constructor
 * hands the objects to TreeUtils.buildNodes with a default expand level, keeps the full node list,
 * and derives the visible rows from it; getCount, getItem, getView and click handling all index
 * into visibleNodes. A row click first marks a leaf as selected, then toggleNode flips expansion
 * and recomputes the visible rows, and only then is the optional external listener told.
 * Subclasses build each row in createItemView, and getView indents it by node depth.
 */
package com.lorravio.app.mymovie.submission.treeview.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorravio.app.mymovie.submission.treeview.tree.TreeNode;
import com.lorravio.app.mymovie.submission.treeview.tree.TreeUtils;

import java.util.List;

public abstract class TreeAdapter<T> extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(TreeNode node, AdapterView<?> parent, View view, int position);
    }

    /**
     * Optional callback; it stays null until set and is then called after the adapter's own click
     * handling.
     */
    protected ItemClickListener itemClickListener;

    protected Context context;
    /**
     * Every node, collapsed or not; expansion and selection state live on these nodes.
     */
    protected List<TreeNode> allNodes;  //包含所有的节点列表
    /**
     * Rows in display order; always rebuilt from allNodes, so positions refer to this list and not
     * to allNodes.
     */
    protected List<TreeNode> visibleNodes;  //用于显示的可见节点
    protected LayoutInflater inflater;
    protected ListView listView;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces any OnItemClickListener already on listView, so outside click handling must go
     * through setItemClickListener instead.
     */
    public TreeAdapter(Context context, ListView listView, List<T> nodes, int defaultExpandLevel) throws IllegalAccessException, IllegalArgumentException {

        this.context = context;
        inflater=LayoutInflater.from(context);

        //处理后的nodes
        allNodes = TreeUtils.buildNodes(nodes, defaultExpandLevel);

        // 过滤出可见的Node
        visibleNodes = TreeUtils.filterVisibleNodes(allNodes);

        // Logs each initially visible label at error level on every construction.
        for(TreeNode tmpNode : visibleNodes) {
            Log.e("TAG","显示--" + tmpNode.getLabel());
        }

        this.listView = listView;

        //設置默认的事件监听
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TreeNode currentNode = visibleNodes.get(position);
                // Only leaves are selected; a parent row just expands or collapses.
                if (currentNode.isLeaf()) {
                    TreeUtils.selectNode(allNodes, currentNode);
                }

                toggleNode(position);

                // Runs after toggleNode, so visibleNodes here is the list as recomputed for the
                // click.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(visibleNodes.get(position), parent, view, position);
                }
            }
        });
    }

    /**
     * override in subclass, manage expand or collapse here
     */
    protected void toggleNode(int position) {

        // Overriding subclasses should keep the rebuild-then-notify order below, or the ListView
        // shows stale rows.
        TreeNode node = visibleNodes.get(position);

        if (node != null) {
            if (node.isLeaf()) {
                notifyDataSetChanged();

            } else {
                // Visibility is derived from expansion flags, so the visible list must be filtered
                // again from allNodes after the flag flips.
                node.setExpanded(!node.isExpanded());

                visibleNodes = TreeUtils.filterVisibleNodes(allNodes);

                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same node gets a new id once rows above it expand or
        // collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TreeNode node = visibleNodes.get(position);
        View viewChild = createItemView(node, position, convertView, parent);

        // Left padding grows 60 per level: a node at depth 2 gets 120, while top, right and bottom
        // stay 3.
        int offset = 60;
        int left = node.getDepth() * offset;
        viewChild.setPadding(left, 3, 3, 3);

        return viewChild;
    }

    /**
     * Must return a non-null view, since getView sets its padding straight away.
     */
    public abstract View createItemView(TreeNode node, int position, View convertView, ViewGroup parent);
}
