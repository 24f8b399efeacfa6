/*
 * Shows a draggable grid of scene thumbnails, one cell per DesignDiDianModel, followed by a
 * trailing cell that asks for a new scene. Each bind shows the item's thumbnail and its top or end
 * mark, and shows the delete button only on the item whose didianID matches selectedId. Clicks are
 * reported to the hosting context, which must implement ChangeDiDianThumbnail: onNewDidian comes
 * from the add cell, onChangeDidian from the top or end cell, and onDelDidian from a confirmed
 * delete. Drag reordering edits items in place, and selectedPosition (inherited) hides the cell
 * being dragged.
 */
package com.lorravio.omsdk.modules.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.interfaces.ChangeDiDianThumbnail;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;
import com.lorravio.omsdk.views.draggridview.DragGridAdapter;

import java.util.List;

public class DiDianGridAdapter extends DragGridAdapter {

    /**
     * didianID of the chosen item, compared case-insensitively with each model and passed back on
     * every listener callback.
     */
    private String selectedId = "";
    private ChangeDiDianThumbnail changeListener;

    public DiDianGridAdapter(Context context, List items,
                             String selectedId) {
        super(context, items);
        this.selectedId = selectedId;
        // The context must implement ChangeDiDianThumbnail, otherwise this cast throws
        // ClassCastException, and every click is reported through it.
        changeListener = (ChangeDiDianThumbnail) context;
    }

    @Override
    public int getCount() {
        // One extra cell for the trailing add tile: 3 items give 4 cells, where positions 0–2 are
        // items and position 3 is the add tile.
        return super.getCount() + 1;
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
        ViewHolder holder = null;
        // A recycled view without a tag is inflated afresh; the add tile returned below never gets
        // a tag, so it is never reused as an item cell.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.om_item_thumbnail, null);
            holder.thumbnail = (SimpleDraweeView) convertView
                    .findViewById(R.id.imgv_item_record);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.imgv_del_record);
            holder.topMark = (ImageView) convertView.findViewById(R.id.iv_top_mark);
            holder.endMark = (ImageView) convertView.findViewById(R.id.iv_end_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position is the add tile; it is inflated new each time and the holder built
        // above is not used for it.
        if ((position + 1) == getCount()) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.om_item_thumbnail_add, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    changeListener.onNewDidian(selectedId);
                }
            });
        } else {
            final DesignDiDianModel model = (DesignDiDianModel) items.get(position);
            // Cleared before rebinding because a recycled holder may still hold the listener set
            // for a top or end cell in an earlier bind.
            holder.thumbnail.setOnClickListener(null);
            holder.thumbnail.setClickable(false);
            // Only the first item, when it is didianTop, and the last item, when it is didianEnd,
            // become clickable; both report the bound model through onChangeDidian.
            if (position == 0
                    && "didianTop".equalsIgnoreCase(((DesignDiDianModel) items.get(0)).didianID)) {
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeListener.onChangeDidian(selectedId, model);
                    }
                });
            }
            if (position == (items.size() - 1)
                    && "didianEnd".equalsIgnoreCase(((DesignDiDianModel) items.get(items.size() - 1)).didianID)) {
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeListener.onChangeDidian(selectedId, model);
                    }
                });
            }
            if (selectedId.equalsIgnoreCase(model.didianID)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }

            // thumbnail_url is preferred and scene.url is the fallback; an .svg source is not
            // loaded directly, the PNG at MATERIAL_PATH plus the matching material record's
            // download path plus ".PNG" is shown instead.
            if (!StringUtils.isEmpty(model.scene.thumbnail_url)) {
                if (model.scene.thumbnail_url.endsWith(".svg")) {
                    SceneScModel scModel = LocalDataManager.getInstance().getSceneScModelByUrl(model.scene.thumbnail_url);
                    FrescoLoader.loadImage(context, "file:///" + FilePathManager.MATERIAL_PATH + scModel.getDownloadPath() + ".PNG", holder.thumbnail, null);
                } else {
                    FrescoLoader.loadImage(context, "file:///" + FilePathManager.getAbsolutelyPath(model.scene.thumbnail_url), holder.thumbnail, null);
                }
            } else {
                if (model.scene.url.endsWith(".svg")) {
                    SceneScModel scModel = LocalDataManager.getInstance().getSceneScModelByUrl(model.scene.url);
                    FrescoLoader.loadImage(context, "file:///" + FilePathManager.MATERIAL_PATH + scModel.getDownloadPath() + ".PNG", holder.thumbnail, null);
                } else {
                    FrescoLoader.loadImage(context, "file:///" + FilePathManager.getAbsolutelyPath(model.scene.url), holder.thumbnail, null);
                }
            }

            // Exact, case-sensitive match here, unlike the case-insensitive checks that decide
            // clickability above.
            if ("didianEnd".equals(model.didianID)) {
                holder.endMark.setVisibility(View.VISIBLE);
                holder.topMark.setVisibility(View.GONE);
            } else if ("didianTop".equals(model.didianID)) {
                holder.endMark.setVisibility(View.GONE);
                holder.topMark.setVisibility(View.VISIBLE);
            } else {
                holder.endMark.setVisibility(View.GONE);
                holder.topMark.setVisibility(View.GONE);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TipsDialog(context, "温馨提示", "确定删除该场景？", new TipsDialog.TipsDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Passes selectedId rather than model.didianID; the two agree because
                            // the delete button is visible only on the selected item.
                            changeListener.onDelDidian(selectedId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            });

            // 设置选中那张图片的显示
            if (position != selectedPosition) {
                // The cell at selectedPosition stays INVISIBLE rather than GONE, so it keeps its
                // grid slot while its item is being dragged.
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        public SimpleDraweeView thumbnail;
        public ImageView deleteButton;
        public ImageView topMark, endMark;
    }

    @Override
    public void clearSelection(int position) {
        // Reports the item at position as the changed one, then resets selectedPosition to -1 so
        // every cell shows again.
        changeListener.onChangeDidian(selectedId, (DesignDiDianModel) items.get(position));
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void moveItem(int from, int to) {
        // Inserts a copy first, then removes the old one. From 1 to 3 in [A,B,C,D]: add at 4 gives
        // [A,B,C,D,B], remove 1 gives [A,C,D,B]. From 3 to 1: add at 1 gives [A,D,B,C,D], remove 4
        // gives [A,D,B,C].
        if (from < to) {
            items.add(to + 1, getItem(from));
            items.remove(from);
        } else if (from > to) {
            items.add(to, getItem(from));
            items.remove(from + 1);
        }
        // The moved item's new position becomes the hidden cell until the selection is cleared.
        selectedPosition = to;
        notifyDataSetChanged();
    }

}
