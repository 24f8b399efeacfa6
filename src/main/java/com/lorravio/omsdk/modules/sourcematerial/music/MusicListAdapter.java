/*
 * Shows music search results as rows followed by one footer row. Each row is marked as not
 * downloaded, outdated or downloaded by comparing its local record's version with the item's
 * create time. Tapping a row previews its track through one shared MediaPlayer. playingUrl names
 * the track being previewed; every bind reads it to draw the playing icon and timer, and every
 * play tap changes it and rebinds the whole list. holderMap lets the progress handler, the
 * completion listener and stopPlaying reach the row of the playing track. Download and use taps
 * are handed to the MusicItemListener.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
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

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * True until setShowFooter(false). When false, the footer row is bound with zero padding and
     * GONE, which collapses it.
     */
    private boolean showFooter = true;
    /**
     * Held by reference, not copied, so the owner's later additions show after the next notify.
     * getItemCount reports one more than its size; the extra position is the footer.
     */
    private List<SearchScBean.DataListBean> dataList;
    private Context context;
    private MusicItemListener listener;
    /**
     * file_path of the track the user last started, or null when nothing is previewed. It is
     * compared case-insensitively with each item's file_path.
     */
    private String playingUrl;
    /**
     * Keyed by file_path, holding the holder last bound for that path. A recycled holder can stay
     * under an old key while also being added under its new one.
     */
    private Map<String, MusicViewHolder> holderMap = new HashMap<>();
    /**
     * Created on the first play tap and released by stopPlaying, so it can be null between those
     * calls.
     */
    private MediaPlayer mediaPlayer;

    private PlayProgressTask playTask;
    private Timer timer;

    /**
     * A Handler built with no Looper argument uses the looper of the thread that constructs the
     * adapter. It gets one message per timer tick and writes the player's current position, in
     * short time format, into the playing row's timer text.
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // playingUrl is null between tracks, the player is null after stopPlaying, and
            // isPlaying is false while prepareAsync is still pending or after stop. Ticks in any
            // of these states change nothing.
            if (playingUrl != null && mediaPlayer != null && mediaPlayer.isPlaying()){
                LogUtil.d("======" + DateTimeUtils.coverMilliSecondToTimeShort(mediaPlayer.getCurrentPosition()));
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holderMap.get(playingUrl).playTime.setText(
                                DateTimeUtils.coverMilliSecondToTimeShort(mediaPlayer.getCurrentPosition()));
                    }
                });
            }
        }
    };

    /**
     * Runs on the Timer's background thread and only sends message 0. All view work stays in
     * progressHandler. It is scheduled with no delay and a 1000 ms period, so the timer text
     * refreshes about once a second.
     */
    private class PlayProgressTask extends TimerTask{
        @Override
        public void run() {
            progressHandler.sendEmptyMessage(0);
        }
    }

    public MusicListAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row. SceneDownFragment passes the same growing
     * list after each page arrives.
     */
    public void setDataList(List<SearchScBean.DataListBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 is an item row and any other type is the footer, matching getItemViewType.
        if (viewType == 0){
            // Item View
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.om_item_music_down_landscape, parent,false);
            viewHolder = new MusicViewHolder(view);
        }else{
            // Footer View
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_footer_view_load_more,parent,false);
            viewHolder = new FooterViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Positions are layout positions read at click time. They index the list passed to
     * setDataList.
     */
    public interface MusicItemListener{
        void onDownload(View holderView, int position);
        void onUse(View holderView, int position);
    }

    public void setItemListener(MusicItemListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            if (showFooter){
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.contentText.setVisibility(View.VISIBLE);
            }else{
                footerViewHolder.itemView.setPadding(0,0,0,0);
                footerViewHolder.itemView.setVisibility(View.GONE);
            }
        }else{
            final MusicViewHolder musicHolder = (MusicViewHolder)holder;
            if (dataList == null || dataList.size() == 0)
                return;

            final SearchScBean.DataListBean data = dataList.get(position);
            musicHolder.nameText.setText(data.name);

            Map<String, String> params = new HashMap<>();
            params.put("sc_id", data.id);
            // A null record means the item was never stored locally. A record means it was
            // downloaded at the version its getmVersion holds.
            MusicScModel musicScModel = LocalDataManager.getInstance().getMusicDao().querById(data.id);
            // Visibility is reset on every bind because holders are recycled. The downloaded
            // branch below hides the download button and shows useText.
            musicHolder.downloadButton.setVisibility(View.VISIBLE);
            musicHolder.downloadButton.setEnabled(true);
            musicHolder.useText.setVisibility(View.GONE);
            if(musicScModel==null){
                FrescoLoader.loadImage(context,"res:///" + R.mipmap.om_ic_sc_music_down,musicHolder.downloadButton,null);
            }else{
                // Both strings must parse as longs, or Long.valueOf throws NumberFormatException.
                // For example, a stored version of 100 against a create_time of 200 shows the
                // update icon and keeps the button clickable. A version of 200 against 200 hides
                // the button and shows useText.
                long update_time = Long.valueOf(musicScModel.getmVersion());
                if (update_time<Long.valueOf(data.create_time)){//update
                    FrescoLoader.loadImage(context,"res:///" + R.mipmap.om_ic_sc_music_update,musicHolder.downloadButton,null);
                }else{
                    // already downloaded
                    FrescoLoader.loadImage(context,"res:///" + R.mipmap.om_ic_sc_music_down_ok,musicHolder.downloadButton,null);
                    musicHolder.downloadButton.setEnabled(false);
                    musicHolder.downloadButton.setVisibility(View.GONE);
                    musicHolder.useText.setVisibility(View.VISIBLE);
                }
            }

            // Registers this holder so the progress ticks and completion can update the row that
            // shows this path.
            holderMap.put(data.file_path, musicHolder);

            // equalsIgnoreCase on a null playingUrl returns false, so with nothing playing every
            // row shows the idle icon and hides its timer.
            if (data.file_path.equalsIgnoreCase(playingUrl)){
                musicHolder.playIcon.setImageResource(R.mipmap.om_ic_sc_musc_playing);
                musicHolder.playTime.setVisibility(View.VISIBLE);
            }else {
                musicHolder.playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
                musicHolder.playTime.setVisibility(View.GONE);
            }

            // Click handlers are attached only if a listener was set before this bind. Rows bound
            // earlier get handlers only when they are bound again.
            if (listener != null){
                musicHolder.useText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the row was bound,
                        // so it follows items inserted or moved since then.
                        int position = holder.getLayoutPosition();
                        listener.onUse(musicHolder.rootView,position);
                    }
                });

                musicHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        // With no network, a toast is shown and nothing else happens. Above 1024 *
                        // 1024 (1048576), for example a size of "2097152" parsed as a double, on a
                        // network other than Wi-Fi, a TipsDialog asks first and only onConfirm
                        // downloads. Cancel does nothing. Any other case downloads at once.
                        if (NetworkUtils.getNetworkType(context) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE){
                            ToastUtils.shortShow(context,"连接失败，请连接对应网络");
                        }else if (Double.valueOf(data.size) > 1024 * 1024
                                && NetworkUtils.getNetworkType(context) != NetworkMonitorService.OnNetworkListener.NETTYPE_WIFI){
                            new TipsDialog(context, "温馨提示", "当前为无Wi-Fi状态，是否继续使用数据流量", new TipsDialog.TipsDialogListener() {
                                @Override
                                public void onConfirm() {
                                    listener.onDownload(musicHolder.rootView,layoutPosition);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }else{
                            listener.onDownload(musicHolder.rootView,layoutPosition);
                        }
                    }
                });

                musicHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // After stopPlaying released the player, the next tap builds a new one
                        // here.
                        if (mediaPlayer == null){
                            mediaPlayer = new MediaPlayer();
                        }

                        // Tapping the row that is playing stops it and clears playingUrl, so the
                        // rebind at the end draws it idle. The timer keeps ticking, but the
                        // handler ignores ticks while nothing plays.
                        if (data.file_path.equalsIgnoreCase(playingUrl)){
                            // 正在播放
                            LogUtil.d("===== mCurPlayUrl = view");
                            mediaPlayer.stop();
                            playingUrl = null;
                        } else {
                            // 播放新的
                            if (playingUrl != null){
                                // 有正在播放
                                LogUtil.d("===== mCurPlayUrl not null");
                            }else {
                                // 无正在播放
                                LogUtil.d("===== mCurPlayUrl null");
                            }
                            // The listener is replaced for every new track. On completion it
                            // resets the row stored for playingUrl and then clears playingUrl.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    LogUtil.d("========== over ");
                                    // Resets the finished row's timer text, hides the timer and
                                    // restores the idle icon before playingUrl is cleared.
                                    holderMap.get(playingUrl).playTime.setText("00:00");
                                    holderMap.get(playingUrl).playTime.setVisibility(View.GONE);
                                    holderMap.get(playingUrl).playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
                                    playingUrl = null;
                                }
                            });
                            try {
                                // reset returns the player to the idle state so a new data source
                                // can be set, whether it was playing, stopped or new.
                                mediaPlayer.reset();
                                String urlStr = data.file_path;
                                if (urlStr.startsWith("//nss")){
                                    urlStr = "http:" + urlStr;
                                }
                                mediaPlayer.setDataSource(context, Uri.parse(urlStr));
                                // prepareAsync() returns at once; the track starts when the stream
                                // is ready, and a failure clears the playing row.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // playingUrl is assigned below, right after prepareAsync
                                        // returns, and the callback is delivered later on the
                                        // player's looper thread, so by then it normally names
                                        // this item. The track starts only if this row is still
                                        // the current one.
                                        if (data.file_path.equalsIgnoreCase(playingUrl)){
                                            mp.start();
                                        }
                                    }
                                });
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        // Clears the playing row and redraws the list. Returning
                                        // true marks the error as handled, so the player does not
                                        // go on to call the completion listener.
                                        playingUrl = null;
                                        notifyDataSetChanged();
                                        return true;
                                    }
                                });
                                mediaPlayer.prepareAsync();
                                // The timer and task are created on the first play (again after
                                // stopPlaying) and reused for later tracks.
                                if (timer == null) {
                                    LogUtil.d("====== mTimer null");
                                    timer = new Timer();
                                }
                                // A Timer gets exactly one task; both are created together here
                                // and cleared together by stopPlaying.
                                if (playTask == null) {
                                    LogUtil.d("====== musicTimerTask null");
                                    playTask = new PlayProgressTask();
                                    timer.schedule(playTask,0,1000);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            playingUrl = data.file_path;
                        }
                        // Redraws every row so the old playing row goes idle and the new one shows
                        // its icon and timer.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (dataList != null){
            // The extra count is the footer. A null list yields zero rows, and the footer is then
            // not shown either.
            return dataList.size() + 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer (type 1). For example, with 5 items the count is 6 and
        // position 5 is the footer.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView downloadButton;
        public TextView playTime;
        public TextView nameText;
        public LinearLayout playLayout;
        public ImageView playIcon;
        public TextView useText;
        public View rootView;

        /**
         * Looks up every child view once per holder, so binds only set values and listeners.
         */
        public MusicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            downloadButton = (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down);
            playTime = (TextView) itemView.findViewById(R.id.tv_play);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            playLayout = (LinearLayout) itemView.findViewById(R.id.ll_play);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_paly);
            useText = (TextView)itemView.findViewById(R.id.tv_use);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        TextView contentText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Releases the player entirely, so the next tap creates a new one. Does nothing if no
     * player has been created.
     */
    public void stopPlaying(){
        // A cancelled Timer cannot schedule again, so the task is dropped with it and the next
        // play tap creates both anew.
        if (timer != null){
            timer.cancel();
            timer = null;
            playTask = null;
        }
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
            // Puts the row that was playing back to its idle look, since no completion callback
            // will come after release.
            if (playingUrl != null){
                holderMap.get(playingUrl).playTime.setText("00:00");
                holderMap.get(playingUrl).playTime.setVisibility(View.GONE);
                holderMap.get(playingUrl).playIcon.setImageResource(R.mipmap.om_ic_sc_music_play);
            }
            playingUrl = null;
        }
    }

    public void setShowFooter(boolean showFooter){
        this.showFooter = showFooter;
    }
}
