/*
 * Shows prop thumbnails from a list of PropScModel plus one trailing footer row whose visibility
 * follows setVisible. Thumbnail paths ending in ".gif" are loaded through FrescoLoader as a file
 * URL under FilePathManager.MATERIAL_PATH. Other thumbnails are decoded to a Bitmap through
 * LocalDataManager. A click reports the holder's layout position at click time along with that
 * prop.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

// 道具适配器
public class PropAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Null until setItems; while null getItemCount returns 0, so not even the footer is shown.
     */
    private List<PropScModel> items;
    private OnItemClickListener2<PropScModel> itemClickListener;
    private boolean visible = true;

    public PropAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference and refreshes every row.
     */
    public void setItems(List<PropScModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView contentText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;

        public SceneViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imgv_scene);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Type 0 is a prop cell; any other type, which getItemViewType gives only for the last
        // row, is the footer.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_right_prop, parent, false);
            holder = new SceneViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_footer_view_load_more, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener2<PropScModel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder (final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A visible footer shows its spinner and white text.
            if (visible) {
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.contentText.setVisibility(View.VISIBLE);
                footerViewHolder.contentText.setTextColor(Color.WHITE);
            } else {
                // Clearing the padding and using GONE keeps the hidden footer from taking space.
                footerViewHolder.itemView.setPadding(0, 0, 0, 0);
                footerViewHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;

            // With a null or empty list the cell keeps whatever image the recycled holder had.
            if (items != null && items.size() != 0) {
                if (items.get(position).getDownloadThumbnailpath().endsWith(".gif")){
                    LogUtil.d("=== " + FilePathManager.MATERIAL_PATH + items.get(position).getDownloadThumbnailpath());
                    FrescoLoader.loadGifImage("file:///" + FilePathManager.MATERIAL_PATH + items.get(position).getDownloadThumbnailpath(), sceneViewHolder.imageView);
                }else {
                    Bitmap bitmap = LocalDataManager.getInstance().getBitmap(FilePathManager.MATERIAL_PATH + items.get(position).getDownloadThumbnailpath());
                    if (bitmap == null) {
                        bitmap = LocalDataManager.getInstance().getBitmap(FilePathManager.MATERIAL_PATH + items.get(position).getDownloadThumbnailpath());
                    }
                    // If no bitmap is found the view keeps its previous image.
                    if (bitmap != null) {
                        sceneViewHolder.imageView.setImageBitmap(bitmap);
                    }
                }

            }

            // The click handler is attached only when a listener is already set at bind time; rows
            // bound earlier get it only when rebound.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, not the position captured at bind.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, pos, items.get(pos));
                    }
                });
            }
        }
    }

    /**
     * Only stores the flag; it shows when the footer is next bound.
     */
    public void  setVisible(boolean visible){
        this.visible = visible;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; e.g. 5 props give 6 rows, with the footer at position 5.
        return items != null ? (items.size() + 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position returns type 1.
        return (position + 1 == getItemCount()) ? 1 : 0;
    }
}
