/*
 * Feeds a draggable photo grid whose item list gets a placeholder Photo with an empty path
 * appended at construction, and the last cell is drawn as an "add" button that calls
 * AddClickListener. Every other cell loads the photo's project copy if it has one, else its
 * original path, through Fresco, and shows a delete button that calls the inherited removeItem.
 * moveItem reorders the shared items list during a drag and records the destination as
 * selectedPosition, and the cell at that position is drawn invisible.
 */
package com.lorravio.omsdk.modules.albummovie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.views.draggridview.DragGridAdapter;

import java.util.List;

public class PhotoGridAdapter extends DragGridAdapter {
    private AddClickListener addListener;

    public PhotoGridAdapter(Context context, List photos) {
        super(context, photos);
        // The placeholder is appended after the caller's photos so it takes the last position,
        // which getView treats as the add cell.
        items.add(new Photo(""));
    }

    /**
     * Returns the live list, trailing placeholder included, so callers see the empty-path entry at
     * the end.
     */
    public List<Photo> getPhotos() {
        return items;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A view without a tag gets a fresh holder; the add cell's view is inflated without a tag,
        // so it is never reused as a photo cell.
        if (convertView == null || convertView.getTag() == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.om_item_photo_picker_by_time_1, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_item);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.deleteButton.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The image is set to a 100dp square with 10dp padding, converted to pixels for the
            // current screen.
            params.height = DisplayUtil.dip2px(context, 100);
            params.width = DisplayUtil.dip2px(context, 100);
            holder.image.setLayoutParams(params);
            int padding = DisplayUtil.dip2px(context, 10);
            holder.image.setPadding(padding, padding, padding, padding);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // the last cell is the "add" button
        if (position + 1 == getCount()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.om_item_add, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.onAddClick();
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            Photo photo = (Photo) items.get(position);
            // Uses the copy inside the project when its path is set and falls back to the photo's
            // original path when it is empty.
            if (StringUtils.isEmpty(photo.getPathInProject())) {
                FrescoLoader.loadImage(context, "file:///" + photo.getPath(), holder.image, null);
            } else {
                FrescoLoader.loadImage(context, "file:///" + photo.getPathInProject(), holder.image, null);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item at the position this cell had when it was bound.
                    removeItem(position);
                }
            });

            // selectedPosition is inherited and set by moveItem to the drag destination.
            if (position != selectedPosition) {
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public void moveItem(int startPosition, int endPosition) {
        // Moving forward inserts the copy after the target first and then removes the original:
        // for [A,B,C,D] moved 0 to 2, inserting at 3 gives [A,B,C,A,D], and removing 0 gives
        // [B,C,A,D].
        if (startPosition < endPosition) {
            items.add(endPosition + 1, getItem(startPosition));
            items.remove(startPosition);
        } else if (startPosition > endPosition) {
            // Moving backward inserts first, which shifts the original one place right, hence the
            // removal at startPosition + 1: for [A,B,C,D] moved 3 to 1, this gives [A,D,B,C,D] and
            // then [A,D,B,C].
            items.add(endPosition, getItem(startPosition));
            items.remove(startPosition + 1);
        }
        // Equal positions leave the list unchanged but still mark endPosition as selected.
        selectedPosition = endPosition;
        notifyDataSetChanged();
    }

    public void setAddListener(AddClickListener listener) {
        this.addListener = listener;
    }

    class GridViewHolder {
        SimpleDraweeView image;
        ImageView deleteButton;
    }

    public interface AddClickListener {
        void onAddClick();
    }
}
