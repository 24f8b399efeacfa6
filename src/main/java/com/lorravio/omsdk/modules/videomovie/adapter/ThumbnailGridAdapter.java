/*
 * Feeds a drag-sortable grid with the thumbnails of a draft's video parts, built on
 * DragGridAdapter's items, context and selectedPosition fields. getView loads each part's
 * thumbnail from file and hides the cell at selectedPosition. moveItem shifts the dragged item and
 * selectedPosition together, so the hidden gap follows the drag.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.views.draggridview.DragGridAdapter;

import java.util.List;

public class ThumbnailGridAdapter extends DragGridAdapter {
    private DidianDraftModel draft;
    public ThumbnailGridAdapter(Context context, DidianDraftModel draft) {
        // draft must be non-null: draft.videos is handed to the base adapter before the field is
        // set.
        super(context, draft.videos);
        this.draft = draft;


    }



    public List getItems(){
        return   items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder;
        // Reuses a recycled view only if it carries a ThumbnailHolder tag; otherwise a fresh view
        // is inflated and tagged.
        if(convertView==null||convertView.getTag()==null) {
            holder = new ThumbnailHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.om_item_thumbnail,null);
            holder.thumbnail  = (SimpleDraweeView) convertView.findViewById(R.id.imgv_item_record);
            convertView.setTag(holder);
        } else {
             holder = (ThumbnailHolder) convertView.getTag();
        }

        VideoPartDraftModel partDraftModel = (VideoPartDraftModel) items.get(position);
        FrescoLoader.loadImage(convertView.getContext(),"file:///"+partDraftModel.thumbnailUrl,holder.thumbnail,null);
        if (position != selectedPosition) {
            convertView.setVisibility(View.VISIBLE);//正常
        } else {
            convertView.setVisibility(View.INVISIBLE);//拖动
        }
        return convertView;
    }

    @Override
    public void clearSelection(int position) {
        super.clearSelection(position);
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        super.setSelectedPosition(selectedPosition);
    }

    /**
     * Moves one item by inserting a reference and then removing the original. For [A,B,C,D,E],
     * moving 1 to 3 inserts B at 4 and removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 inserts
     * D at 1 and removes index 4, giving [A,D,B,C,E]. Equal positions change nothing but still
     * refresh.
     */
    @Override
    public void moveItem(int oldPosition, int newPosition) {
        // The dragged item's new slot becomes the one hidden in getView.
        selectedPosition = newPosition;
        if (oldPosition < newPosition) {
            items.add(newPosition + 1, getItem(oldPosition));
            items.remove(oldPosition);
        } else if (oldPosition > newPosition) {
            items.add(newPosition, getItem(oldPosition));
            items.remove(oldPosition + 1);
        }
        notifyDataSetChanged();
    }


    class ThumbnailHolder
    {
        public SimpleDraweeView thumbnail;
    }

}
