/*
 * Renders each tree row for the column list, reusing recycled row views through a holder stored in
 * the view tag. Each call fully resets the row from the node's icon, label, selection and depth. A
 * reused view therefore never keeps the icon visibility, text color or background of a row it
 * showed before. TreeAdapter supplies the inflater and calls createItemView.
 */
package com.lorravio.app.mymovie.submission.treeview.column;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravio.app.R;
import com.lorravio.app.mymovie.submission.treeview.tree.TreeNode;
import com.lorravio.app.mymovie.submission.treeview.adapter.TreeAdapter;

import java.util.List;

public class ColumnTreeAdapter<T> extends TreeAdapter<T> {


    public ColumnTreeAdapter(final Context context, final ListView treeView, final List<T> treeNodes, final int defaultExpandLevel)
            throws IllegalAccessException, IllegalArgumentException {
        super(context, treeView, treeNodes, defaultExpandLevel);
    }

    @Override
    public View createItemView(final TreeNode node, final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the ListView attach the row
            // itself while still using the parent's layout params.
            convertView = inflater.inflate(R.layout.item_tree, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.label = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An icon of -1 means no icon. INVISIBLE keeps the icon's space, so labels at the same
        // depth stay aligned.
        if (node.getIcon() == -1) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIcon());
        }
        holder.label.setText(node.getLabel());

        // Selection overrides the depth colors with a fixed text color and background.
        if (node.isSelected()) {
            holder.label.setTextColor(Color.parseColor("#FFFFFF"));
            convertView.setBackgroundColor(Color.parseColor("#55be50"));
        } else {
            // Depth 0 gets the darkest text and depths 1 and 2 get lighter grey. Deeper rows use
            // the same grey as depth 2.
            if (node.isRoot()) {
                holder.label.setTextColor(Color.parseColor("#333333"));
            } else if (node.getDepth() == 1) {
                holder.label.setTextColor(Color.parseColor("#666666"));
            } else {
                holder.label.setTextColor(Color.parseColor("#999999"));
            }
            // Resets the background because a recycled view may still carry the selected
            // background.
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView icon;
        TextView label;
    }

}
