/*
 * Adapter for the music rows that also plays them. Tapping a row's name toggles it in a selection
 * map keyed by item id and reports the new size to SelectionListener. Tapping the play area plays
 * FilePathManager.MATERIAL_PATH plus the item's download path on one shared MediaPlayer, and
 * records that path in playingUrl. Binding reads playingUrl to decide which row looks as if it is
 * playing. While a track plays, a Timer fires once a second; progressHandler then writes the
 * current position into that row's text view, found in progressViews by download path.
 * stopPlayback cancels the timer and releases the player.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐列表
 */

public class MusicAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Holds the selected items keyed by getId(). The value is the model itself, which the activity
     * passes on for deletion.
     */
    private HashMap<String, ScModel> selectedMusics;
    private List<ScModel> musicList;
    private SelectionListener selectionListener;
    /**
     * Holds the download path of the playing item, or null when nothing plays. It is compared with
     * equalsIgnoreCase both when binding and when a play area is tapped.
     */
    private String playingUrl;
    private MediaPlayer player;
    private Timer timer;
    private MusicTimerTask timerTask;
    /**
     * Maps a download path to the play text view of the holder last bound for it. Every bind
     * overwrites the entry for that row's path.
     */
    private Map<String, TextView> progressViews = new HashMap<String, TextView>();
    /**
     * A Handler built with no looper binds to the looper of the thread that constructs the
     * adapter. It receives the once-a-second tick sent from the Timer thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is shown only while a path is recorded and the player reports that it is
            // playing. The position in milliseconds goes through DateTimeUtils for display.
            if (null != playingUrl) {
                if (null != player && player.isPlaying()) {
                    LogUtil.d("======" + DateTimeUtils.coverMilliSecondToTimeShort(player.getCurrentPosition()));
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The text view is looked up by playingUrl, so only the row of the
                            // current track shows the time.
                            progressViews.get(playingUrl).setText(DateTimeUtils.coverMilliSecondToTimeShort(player.getCurrentPosition()));
                        }
                    });
                }
            }
        }
    };

    public MusicAdapter(Context context) {
        this.context = context;
        selectedMusics = new HashMap<String, ScModel>();
    }

    /**
     * Replacing the list also drops the selection. The listener is not called, so the caller has
     * to reset its own selection UI.
     */
    public void setMusicList(List<ScModel> musics) {
        musicList = musics;
        selectedMusics.clear();
        notifyDataSetChanged();
    }

    /**
     * 清空选中的音乐对象
     */
    public void clearSelection() {
        // The listener is not notified here either. Rebinding repaints every row as unselected.
        selectedMusics.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取选中的对象
     */
    public HashMap<String, ScModel> getSelectedMusics() {
        // This returns the live map, so later taps keep changing what the caller holds.
        return selectedMusics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    //创建view
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_manage_music_down, parent, false);
        return new ItemViewHolder(view);
    }

    //回调
    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ItemViewHolder)holder,position);
    }

    //数据加载和绑定
    public void bindItemView(final ItemViewHolder holder, int position) {
        // Holders are recycled, so the selected look is rebuilt from the map on every bind instead
        // of being left from an earlier item.
        final ScModel music = musicList.get(position);
        if (selectedMusics.containsKey(music.getId())) {
            holder.rootLayout.setBackgroundResource(R.drawable.om_round_white_bg_gree);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setBackgroundResource(R.mipmap.om_ic_sc_check);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.om_round_white_no_bother_bg);
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        holder.nameText.setText(music.getName());
        // This registers this holder's text view for the row's path, so the progress tick can find
        // it.
        progressViews.put(music.getDownloadPath(), holder.playText);
        // With playingUrl null, equalsIgnoreCase returns false, so no row is drawn as playing.
        if (music.getDownloadPath().equalsIgnoreCase(playingUrl)) {
            holder.playLayout.setBackgroundResource(R.drawable.om_round_left_gree_bg);
            holder.playIcon.setImageResource(R.mipmap.om_ic_sc_musc_playing);
            holder.playText.setVisibility(View.VISIBLE);
        } else {
            holder.playLayout.setBackgroundResource(R.drawable.om_round_white_left_bg);
            holder.playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
            holder.playText.setVisibility(View.GONE);
        }
        // Both tap handlers are attached only when a selection listener is set. Without one, rows
        // can neither be selected nor played.
        if (null != selectionListener) {
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap toggles the item. It updates this holder's look at once and then
                    // reports the new map size.
                    if (selectedMusics.containsKey(music.getId())) {
                        holder.rootLayout.setBackgroundResource(R.drawable.om_round_white_no_bother_bg);
                        holder.checkIcon.setVisibility(View.INVISIBLE);
                        selectedMusics.remove(music.getId());
                    } else {
                        holder.rootLayout.setBackgroundResource(R.drawable.om_round_white_bg_gree);
                        holder.checkIcon.setVisibility(View.VISIBLE);
                        holder.checkIcon.setBackgroundResource(R.mipmap.om_ic_sc_check);
                        selectedMusics.put(music.getId(), music);
                    }
                    selectionListener.onSelectionChanged(selectedMusics.size());
                }
            });
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player is created on demand, and again after stopPlayback has released
                    // and nulled it.
                    if (null == player) {
                        player = new MediaPlayer();
                    }
                    // Tapping the row that is already playing stops it and clears playingUrl. The
                    // progress timer keeps running, but the handler skips updates while nothing is
                    // playing.
                    if (music.getDownloadPath().equalsIgnoreCase(playingUrl)) {
                        LogUtil.d("===== mCurPlayUrl = view");
                        player.stop();
                        playingUrl = null;
                    } else {
                        if (null != playingUrl) {
                            LogUtil.d("===== mCurPlayUrl not null");
                        } else {
                            LogUtil.d("===== mCurPlayUrl null");
                        }
                        // On completion, the tapped row's views are reset and all rows are rebound.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                holder.playText.setText("");
                                holder.playText.setVisibility(View.GONE);
                                holder.playLayout.setBackgroundResource(R.drawable.om_round_white_left_bg);
                                holder.playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
                                playingUrl = null;
                                notifyDataSetChanged();
                            }
                        });
                        try {
                            // reset returns the player to its idle state, which it must be in
                            // before setDataSource can take a new file after an earlier track.
                            // prepare blocks until the file is ready.
                            player.reset();
                            player.setDataSource(FilePathManager.MATERIAL_PATH + music.getDownloadPath());
                            player.prepare();
                            player.start();
                            // playingUrl is set only after start succeeds. If an earlier step
                            // throws, the catch block handles the state.
                            playingUrl = music.getDownloadPath();
                            // One Timer and one task are created the first time and then reused
                            // for later tracks. The task runs with no delay and then every 1000
                            // ms. Only stopPlayback cancels them.
                            if (null == timer) {
                                LogUtil.d("====== mTimer null");
                                timer = new Timer();
                            }

                            if (null == timerTask) {
                                LogUtil.d("====== musicTimerTask null");
                                timerTask = new MusicTimerTask();
                                timer.schedule(timerTask, 0, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure, playingUrl is cleared unless the player still reports
                            // that it is playing, so no row is shown as playing a file that
                            // failed.
                            if (!player.isPlaying()) {
                                playingUrl = null;
                            }
                        }
                    }
                    // All rows are rebound so the play icons and progress text match the new
                    // playingUrl.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Before any list has been set, the adapter reports no rows.
        return musicList != null ? musicList.size() : 0;
    }

    /**
     * Releases the player, playing or not, and stops the progress timer.
     */
    public void stopPlayback() {
        // A cancelled Timer cannot schedule tasks again, so both fields are nulled. The next play
        // then builds a fresh timer and task.
        if (null != timer) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        if (null != player) {
            player.release();
            player = null;
            playingUrl = null;
        }
    }

    /**
     * 回调接口
     */
    public interface SelectionListener {
        public void onSelectionChanged(int count);
    }

    /**
     * ViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public SimpleDraweeView checkIcon;
        public TextView playText;
        public TextView nameText;
        public LinearLayout playLayout;
        public ImageView playIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_data);
            checkIcon = (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down);
            playText = (TextView) itemView.findViewById(R.id.tv_play);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            playLayout = (LinearLayout) itemView.findViewById(R.id.ll_play);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_paly);
            // The play area's margins are zeroed in code, overriding whatever the row layout sets.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)playLayout.getLayoutParams();
            lp.setMargins(0,0,0,0);
            playLayout.setLayoutParams(lp);
        }
    }

    /**
     * 音乐播放定时器
     */
    private class MusicTimerTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the Timer's background thread and only posts a message. All view work
            // happens in progressHandler.
            progressHandler.sendEmptyMessage(0);
        }
    }

}
