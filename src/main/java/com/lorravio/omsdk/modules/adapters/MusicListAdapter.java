/*
 * Shows one of three music lists, chosen by the source string: "local" uses
 * LoaderLocalMusic.MusicInfo entries, "sys" uses AssetCloudMusicModel entries, and any other value
 * uses diyScList. The local and sys setters insert a no-music entry at index 0, and row 0's play
 * button is hidden for every source. Two independent positions are tracked, the selected row and
 * the playing row. Tapping a row sets its position and tapping it again clears it, and every
 * change is reported to an optional listener and repainted through notifyItemChanged.
 */
package com.lorravio.omsdk.modules.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.AssetCloudMusicModel;
import com.lorravio.omsdk.models.jsonbean.DiyScByCategoryApi;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.io.LoaderLocalMusic;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    public interface OnItemActionListener {
        void onItemSelected(View itemView, int pos);
        void onItemPlayToggled(View itemView, int pos);
    }

    /**
     * Must be non-null; it is compared case-insensitively with "local" and "sys" on every count
     * and bind.
     */
    private String source;
    private List<AssetCloudMusicModel> cloudMusicList;
    private List<LoaderLocalMusic.MusicInfo> localMusicList;

    private List<DiyScByCategoryApi.DataBean.ScListBean> diyScList;

    /**
     * NO_POSITION is -1, so the -1 written directly by the click handlers means the same "none".
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private MusicListAdapter.OnItemActionListener listener;
    private int playingPos = RecyclerView.NO_POSITION;

    public MusicListAdapter(String source, FragmentActivity activity) {
        this.source = source;
    }

    public void setLocalMusicList(List<LoaderLocalMusic.MusicInfo> localMusicList) {
        // The caller's list is kept and changed in place, so it must be mutable, and passing the
        // same list twice inserts two no-music entries.
        this.localMusicList = localMusicList;
        // 追加一个无音乐选项
        this.localMusicList.add(0, new LoaderLocalMusic.MusicInfo(9999999L, "无"));
        // This redraws every row but leaves selectedPos and playingPos unchanged, so they now
        // index into the new list.
        notifyDataSetChanged();
    }

    public void setCloudMusicList(List<AssetCloudMusicModel> cloudMusicList) {
        // Unlike the local setter, this copies into an adapter-owned list, so the caller's list is
        // not modified; a null argument makes addAll throw NullPointerException.
        if (this.cloudMusicList == null) {
            this.cloudMusicList = new ArrayList<>();
        }
        this.cloudMusicList.clear();
        this.cloudMusicList.addAll(cloudMusicList);
        // 追加一个无音乐选项
        AssetCloudMusicModel assetCloudMusicModel = new AssetCloudMusicModel();
        assetCloudMusicModel.name = "无";
        // Inserting at 0 shifts the input by one, so adapter position 1 shows the caller's first
        // item and position n shows element n-1.
        this.cloudMusicList.add(0, assetCloudMusicModel);
        notifyDataSetChanged();
    }

    /**
     * Clears both markers and redraws every row; the listener is not notified.
     */
    public void clearSelection() {
        selectedPos = RecyclerView.NO_POSITION;
        playingPos = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An unrecognised source reads diyScList, and a list that is still null counts as zero
        // rows.
        int size = 0;
        if (this.source.equalsIgnoreCase("local")) {
            if (this.localMusicList != null) {
                size = this.localMusicList.size();
            }
        } else if (this.source.equalsIgnoreCase("sys")) {
            if (this.cloudMusicList != null) {
                size = this.cloudMusicList.size();
            }
        } else {
            if (this.diyScList != null) {
                size = this.diyScList.size();
            }
        }
        return size;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_music, parent, false);
        return new MusicViewHolder(view);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        // The local and sys branches index their list directly and rely on getItemCount having
        // used the same list. The last branch guards the index, and when the guard fails the
        // recycled holder keeps its previous title.
        if (this.source.equalsIgnoreCase("local")) {
            holder.titleView.setText(localMusicList.get(position).getTitle());
        } else if (this.source.equalsIgnoreCase("sys")) {
            holder.titleView.setText(cloudMusicList.get(position).name);
        } else {
            if (this.diyScList != null && this.diyScList.size() != 0 && position < this.diyScList.size()) {
                holder.titleView.setText(this.diyScList.get(position).name);
            }
        }

        // Row 0 has no preview button. INVISIBLE rather than GONE keeps the button's space, so the
        // titles stay aligned.
        if (position == 0) {
            holder.playButton.setVisibility(View.INVISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
        }

        // Both selected states are set on every bind because recycled holders would otherwise keep
        // another row's state.
        if (position == selectedPos) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }

        if (position == playingPos) {
            holder.playButton.setSelected(true);
        } else {
            holder.playButton.setSelected(false);
        }

        // Handlers are attached only when a listener was set before binding.
        if (listener != null) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with selectedPos 2, tapping row 2 reports -1 and clears it, while
                    // tapping row 4 reports 4, repaints rows 2 and 4 and selects 4.
                    // notifyItemChanged only schedules a rebind, so the redraw sees the updated
                    // selectedPos.
                    int pos = holder.getLayoutPosition();
                    LogUtil.d("============pos " + pos);
                    if (selectedPos == pos) {
                        listener.onItemSelected(holder.itemView, -1);
                        notifyItemChanged(pos);
                        selectedPos = -1;
                    } else {
                        listener.onItemSelected(holder.itemView, pos);
                        notifyItemChanged(selectedPos);
                        notifyItemChanged(pos);
                        selectedPos = pos;
                    }
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors selection but is tracked separately: one row can be selected while
                    // another plays, and tapping the playing row again reports -1.
                    int pos = holder.getLayoutPosition();
                    if (playingPos == pos) {
                        listener.onItemPlayToggled(holder.itemView, -1);
                        notifyItemChanged(pos);
                        playingPos = -1;
                    } else {
                        listener.onItemPlayToggled(holder.itemView, pos);
                        notifyItemChanged(playingPos);
                        notifyItemChanged(pos);
                        playingPos = pos;
                    }
                }
            });
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public ImageView playButton;
        public TextView titleView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.cb_music);
            playButton = (ImageView) itemView.findViewById(R.id.cb_music_play);
            titleView = (TextView) itemView.findViewById(R.id.tv_music);
        }
    }
}
