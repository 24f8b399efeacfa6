/*
 * Backs a drag-sortable grid. It holds a caller-supplied list and shows each entry as a TextView
 * whose id is its position. The grid views use it to reorder or remove entries and to mark one
 * position as selected, and every mutator calls notifyDataSetChanged so the grid rebuilds its
 * cells from the list.
 */
package com.lorravio.omsdk.views.draggridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DragGridAdapter extends BaseAdapter {
    protected Context context;
    protected List items;
    /**
     * -1 means no position is selected; moveItem sets it to the drop target.
     */
    protected int selectedPosition = -1;

    public DragGridAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = null;
        if (convertView == null) {
            text = new TextView(context);
        } else {
            // A recycled view is reused as-is; the cast assumes every view this adapter returns is
            // a TextView.
            text = (TextView) convertView;
        }

        if (position != selectedPosition) {
        }
        text.setId(position);

        return text;
    }

    // 设置选中的position,并通知adpter数据改变
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    // 清除选中状态,并通知adpter数据改变
    public void clearSelection(int selectedPosition) {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    // 数据交换
    public void moveItem(int startPosition, int endPosition) {
        if (startPosition < endPosition) {
            Object movedItem = getItem(startPosition);
            // Inserting after the target before removing the source leaves the item at
            // endPosition: moving 0 to 2 in [A,B,C,D] gives [A,B,C,A,D], then [B,C,A,D].
            items.add(endPosition + 1, movedItem);
            items.remove(startPosition);
        } else if (startPosition > endPosition) {
            Object movedItem = getItem(startPosition);
            // The insert shifts the source up by one, hence the +1 on removal: moving 3 to 1 in
            // [A,B,C,D] gives [A,D,B,C,D], then [A,D,B,C].
            items.add(endPosition, movedItem);
            items.remove(startPosition + 1);
        }

        selectedPosition = endPosition;
        notifyDataSetChanged();
    }
}
