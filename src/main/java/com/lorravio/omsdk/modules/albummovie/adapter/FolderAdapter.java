/*
 * Shows a list of photo folders, each row labelled with the folder's name and its photo count, and
 * passes a tapped row's position to the listener given at construction. setFolders replaces the
 * adapter's own list and redraws every row, and getFolder maps a reported position back to its
 * folder.
 */
package com.lorravio.omsdk.modules.albummovie.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.PhotoFloder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * The adapter's own list: setFolders copies entries into it, so later changes to the caller's
     * list are not seen until setFolders is called again.
     */
    private List<PhotoFloder> folders = new ArrayList<>();

    public FolderAdapter(Activity activity, OnItemClickListener itemClickListener) {
        this.context = activity;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clearing before adding makes repeated calls replace the rows rather than append to them, and
     * notifyDataSetChanged rebinds every row; a null argument makes addAll throw.
     */
    public void setFolders(List<PhotoFloder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public PhotoFloder getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_album_folder, parent, false);
        return new FolderViewHolder(v);

    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        PhotoFloder folder = folders.get(position);
        // For example, a folder named "Camera" holding 12 photos shows "Camera(12)".
        holder.nameText.setText(folder.getName() + "(" + folder.getPhotoList().size() + ")");
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position the row had when it was bound, which is what getFolder
                    // expects.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders != null ? folders.size() : 0;
    }


    class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_photo_folder);
        }
    }

}
