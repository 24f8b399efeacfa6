/*
 * Shows music search results as rows, with one extra footer row at the end for loading more. Each
 * row shows the item's name, a download, update or downloaded state worked out from the local
 * database record, and a play toggle that streams the item through one shared MediaPlayer.
 * playingUrl marks the row that is playing, and holders maps each file_path to its last bound row
 * so that completion, stopping and progress updates can reach that row. While a track plays, a
 * Timer fires PlayProgressTask every second, which posts to progressHandler to refresh the elapsed
 * time on the main thread. Download taps are passed to the listener only after a network check.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MusicScModel;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MusicAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference, not copied, so later changes the caller makes to the list show up on
     * the next notify.
     */
    private List<SearchScBean.DataListBean> dataList;
    private Context context;
    private OnItemClickListener2 itemClickListener;
    /**
     * Read only while binding the footer, so a change shows only after the next notify.
     */
    private boolean loadMoreVisible = true;
    /**
     * The file_path of the item being played, or null when nothing plays; rows compare against it
     * case-insensitively.
     */
    private String playingUrl;
    /**
     * Created on the first play tap and shared by all rows, so starting one track resets whatever
     * was playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Nulled whenever it is cancelled, because a cancelled Timer cannot schedule again and the
     * next play must create a new one.
     */
    private Timer timer;
    private PlayProgressTask progressTask;
    /**
     * Each bind overwrites the entry for that file_path, so it holds the holder most recently
     * bound for each path.
     */
    private Map<String, MusicViewHolder> holders = new HashMap<>();

    public MusicAdapter2(Context context) {
        this.context = context;
    }

    public void setDataList(List<SearchScBean.DataListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 0 is a music row and any other type is the load-more footer; getItemViewType
        // decides which.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.om_item_music_down, viewGroup, false);
            vh = new MusicViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.om_footer_view_load_more, viewGroup, false);
            vh = new LoadMoreViewHolder(view);
        }
        return vh;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            if (loadMoreVisible) {
                loadMoreViewHolder.itemView.setVisibility(View.VISIBLE);
                loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                loadMoreViewHolder.contentText.setVisibility(View.VISIBLE);
            } else {
                // Zero padding plus GONE makes the hidden footer take no space at the end of the
                // list.
                loadMoreViewHolder.itemView.setPadding(0, 0, 0, 0);
                loadMoreViewHolder.itemView.setVisibility(View.GONE);
            }
            return;
        }
        final MusicViewHolder musicHolder = (MusicViewHolder) holder;
        // With an empty list getItemCount is 1, so only the footer binds; this guard covers music
        // binds while the data is missing.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        final SearchScBean.DataListBean item = dataList.get(position);
        musicHolder.nameText.setText(item.name);
        Map<String, String> downParams = new HashMap<>();
        downParams.put("sc_id", item.id);
        // Enabled again first because a recycled holder may still be disabled from a downloaded
        // item.
        musicHolder.downloadButton.setEnabled(true);
        // No local record shows the download icon. An older local version shows the update icon.
        // Otherwise the item counts as downloaded and the download button is disabled.
        MusicScModel model = LocalDataManager.getInstance().getMusicDao().querById(item.id);
        if (model == null) {
            FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_music_down, musicHolder.downloadButton, null);
        } else {
            // Both strings must parse as longs, or Long.valueOf throws; for example, a local
            // version 100 and a create_time 200 show the update icon.
            if (Long.valueOf(model.getmVersion()) < Long.valueOf(item.create_time)) {
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_music_update, musicHolder.downloadButton, null);
            } else {
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_music_down_ok, musicHolder.downloadButton, null);
                musicHolder.downloadButton.setEnabled(false);
            }
        }
        holders.put(item.file_path, musicHolder);
        // Since binding reads playingUrl, the notifyDataSetChanged after each play tap moves this
        // highlight to the right row.
        if (item.file_path.equalsIgnoreCase(playingUrl)) {
            musicHolder.playLayout.setBackgroundResource(R.drawable.om_round_left_gree_bg);
            musicHolder.playIcon.setImageResource(R.mipmap.om_ic_sc_musc_playing);
            musicHolder.playTime.setVisibility(View.VISIBLE);
        } else {
            musicHolder.playLayout.setBackgroundResource(R.drawable.om_round_white_left_bg);
            musicHolder.playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
            musicHolder.playTime.setVisibility(View.GONE);
        }
        // The download listener and the play toggle are both attached only when an item listener
        // is set, so without one a row cannot play either.
        if (itemClickListener != null) {
            musicHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than bind time so that the position still matches
                    // the row after items shift.
                    final int layoutPosition = holder.getLayoutPosition();
                    if (NetworkUtils.getNetworkType(context) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) {
                        ToastUtils.shortShow(context, "连接失败，请连接对应网络");
                    } else if (Double.valueOf(item.size) > 1048576 && NetworkUtils.getNetworkType(context) != NetworkMonitorService.OnNetworkListener.NETTYPE_WIFI) {
                        new TipsDialog(context, "温馨提示", "当前为无Wi-Fi状态，是否继续使用数据流量", new TipsDialog.TipsDialogListener() {
                            @Override
                            public void onConfirm() {
                                itemClickListener.onItemClick(musicHolder.downloadButton, layoutPosition);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    } else {
                        itemClickListener.onItemClick(musicHolder.downloadButton, layoutPosition);
                    }
                }
            });
            musicHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // A tap on the row already playing stops it; resetting keeps the player for
                    // reuse instead of releasing it.
                    if (!TextUtils.isEmpty(playingUrl) && item.file_path.equalsIgnoreCase(playingUrl)) {
                        LogUtil.d("===== mCurPlayUrl = view");
                        mediaPlayer.reset();
                        cancelProgress();
                        playingUrl = null;
                    } else {
                        if (playingUrl != null) {
                            LogUtil.d("===== mCurPlayUrl not null");
                        } else {
                            LogUtil.d("===== mCurPlayUrl null");
                        }
                        // Returns before the notifyDataSetChanged at the end, so the rows keep
                        // their current look.
                        if (NetworkUtils.getNetworkType(context) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) {
                            ToastUtils.shortShow(context, "连接失败，请连接对应网络");
                            return;
                        }
                        // When a track ends, its row is found through holders by playingUrl and
                        // reset before playingUrl is cleared, since that lookup needs the old
                        // value.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                LogUtil.d("========== over ");
                                holders.get(playingUrl).playTime.setText("00:00");
                                holders.get(playingUrl).playTime.setVisibility(View.GONE);
                                holders.get(playingUrl).playLayout.setBackgroundResource(R.drawable.om_round_white_left_bg);
                                holders.get(playingUrl).playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
                                playingUrl = null;
                                cancelProgress();
                            }
                        });
                        try {
                            // A MediaPlayer takes a new data source only from its idle state, and
                            // reset puts it there whatever it was doing.
                            mediaPlayer.reset();
                            String newPath = item.file_path;
                            if (newPath.startsWith("//nss")) {
                                newPath = "http:" + newPath;
                            }
                            mediaPlayer.setDataSource(context, Uri.parse(newPath));
                            // prepareAsync() returns at once, and playback starts once the
                            // source is ready.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                            // Set before preparation finishes, so the row shows as playing while
                            // the stream is still loading.
                            playingUrl = item.file_path;
                            if (timer == null) {
                                LogUtil.d("====== mTimer null");
                                timer = new Timer();
                            }
                            // The previous task is cancelled so that two tasks never post progress
                            // at once.
                            if (progressTask == null) {
                                LogUtil.d("====== musicTimerTask null");
                            } else {
                                progressTask.cancel();
                            }
                            progressTask = new PlayProgressTask();
                            // The first tick runs at once and the later ones every 1000 ms.
                            timer.schedule(progressTask, 0, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            playingUrl = null;
                            cancelProgress();
                        }
                    }
                    // Redraws every row so the highlight and time label follow the new playingUrl.
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One extra position for the footer; a null list gives zero rows and no footer.
        return dataList != null ? dataList.size() + 1 : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with 5 items the count is 6 and position 5 gives
        // type 1.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    /**
     * Any existing player is released and nulled, so the next play tap creates a new one.
     */
    public void stopPlaying() {
        // The timer stops before the player is released, so that no later tick reads a released
        // player.
        cancelProgress();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Resets the playing row's time, background and icon, found through holders by playingUrl,
        // before clearing it.
        if (playingUrl != null) {
            holders.get(playingUrl).playTime.setText("00:00");
            holders.get(playingUrl).playTime.setVisibility(View.GONE);
            holders.get(playingUrl).playLayout.setBackgroundResource(R.drawable.om_round_white_left_bg);
            holders.get(playingUrl).playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
            playingUrl = null;
        }
    }

    /**
     * Sets both to null so that the next play tap builds a new Timer and task.
     */
    private void cancelProgress() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        progressTask = null;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView downloadButton;
        public TextView playTime;
        public TextView nameText;
        public LinearLayout playLayout;
        public ImageView playIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            downloadButton = (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down);
            playTime = (TextView) itemView.findViewById(R.id.tv_play);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            playLayout = (LinearLayout) itemView.findViewById(R.id.ll_play);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_paly);
        }
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView contentText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }


    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves view work to
     * the handler.
     */
    private class PlayProgressTask extends TimerTask {
        @Override
        public void run() {
            progressHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, which is
     * the main thread when it is built from the fragment's view setup.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Updates only while actually playing, so nothing changes during preparation or after
            // a stop.
            if (playingUrl != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                LogUtil.d("======" + DateTimeUtils.coverMilliSecondToTimeShort(mediaPlayer.getCurrentPosition()));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Needs the adapter's context to be an Activity, because of the cast to
                        // get runOnUiThread.
                        holders.get(playingUrl).playTime.setText(DateTimeUtils.coverMilliSecondToTimeShort(mediaPlayer.getCurrentPosition()));
                    }
                });

            }
        }
    };


    /**
     * Callers must notify the adapter for the footer to change; onScrolled does this right after
     * setting it.
     */
    public void setLoadMoreVisible(boolean visible) {
        loadMoreVisible = visible;
    }
}
