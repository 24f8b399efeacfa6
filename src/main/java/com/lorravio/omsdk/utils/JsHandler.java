/*
 * Lets page JavaScript drive two MediaPlayer instances, a voice track and a background music
 * track, and read text files under the movie root. The page first calls createVoice or createMusic
 * to build and start a player. Later play, pause, stop, volume and position calls act on whichever
 * player exists; with no player they do nothing or return 0. Completion events, error events and
 * the video autoplay request go into CallBackData and are sent back to the page on the activity's
 * UI thread. The hosting activity calls onPausePlayer and then onResumePlayer, which share the
 * stop-position fields.
 */
package com.lorravio.omsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lorravio.omsdk.modules.localplayer.LocalPlayerActivity;
import com.lorravio.omsdk.modules.localplayer.PlayListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class JsHandler {

    /**
     * These volumes are kept across player rebuilds, so a new player starts at the last level the
     * page set; 1.0 is MediaPlayer's full volume.
     */
    private Float bgVolume = 1.0f;
    private Float voiceVolume = 1.0f;
    private Context mContext;
    private MediaPlayer bgPlayer;
    private MediaPlayer voicePlayer;
    private String currMusicURL;
    private String currVoiceURL;
    private WebView mWebView;

    /**
     * A value of -1 means no saved position; onResumePlayer skips any player whose field holds -1.
     */
    private int mBgPlayerStopPosition = -1;
    private int mvoicePlayerStopPosition = -1;

    private PlayListener mPlayListener;

    public JsHandler(Context context, WebView webview) {
        mContext = context;
        mWebView = webview;
        // The context must be a LocalPlayerActivity or this cast throws; runOnUiThread also casts
        // it to Activity.
        this.mPlayListener = (LocalPlayerActivity) context;
    }

    /**
     * Gson serializes these public fields into a JSON object with the keys event, type and url for
     * androidCallJs.
     */
    class CallBackData {
        public String event;
        public String type;
        public String url;
    }

    /**
     * 将主视频的播放用webvidew标签的播放方式
     */
    @JavascriptInterface
    public void playVideo() {
        // The type "videoPlay" sends this request down the branch that calls play() on each video
        // element instead of androidCallJs.
        final CallBackData data = new CallBackData();
        data.event = "autoPlay";
        data.type = "videoPlay";
        data.url = null;
        runOnUiThread(data);
    }

    @JavascriptInterface
    public void createVoice(final String voiceURL) {
        LogUtil.d("==== createVoice ");
        final CallBackData data = new CallBackData();
        try {
            // The old player is released first, so at most one voice player is held.
            if (voicePlayer != null) {
                LogUtil.d("==== voicePlayer.release();");
                voicePlayer.release();
            }
            voicePlayer = null;
            // prepare() below is synchronous, so loading the URL blocks the JavaScript bridge
            // thread until the source is ready or fails.
            voicePlayer = new MediaPlayer();
            LogUtil.d("====voiceURL " + voiceURL);
            voicePlayer.setDataSource(voiceURL);
            voicePlayer.setVolume(voiceVolume, voiceVolume);
            // 音效播放完成
            voicePlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        // The player is released and the field nulled here, so later voice calls
                        // are no-ops and getVoicePos returns 0 until createVoice runs again;
                        // currVoiceURL still holds the finished URL.
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            data.event = "completion";
                            data.type = "voice";
                            data.url = voiceURL;
                            // 销毁播放器
                            voicePlayer.stop();
                            voicePlayer.release();
                            voicePlayer = null;
                            runOnUiThread(data);
                        }
                    });
            voicePlayer.prepare();
            voicePlayer.start();
            currVoiceURL = voiceURL;
        } catch (Exception e) {
            LogUtil.d("test", "playMusic-->" + e.getMessage());
            e.printStackTrace();
            data.event = "error";
            data.type = "voice";
            data.url = voiceURL;
            runOnUiThread(data);
        }
    }

    @JavascriptInterface
    public void playVoice() {
        if (voicePlayer != null) {
            voicePlayer.start();
        }
    }

    @JavascriptInterface
    public void pauseVoice() {
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    @JavascriptInterface
    public void stopVoice() {
        try {
            // This rewinds and pauses instead of calling stop(), so the player stays prepared and
            // playVoice restarts it from 0; a paused player is left untouched.
            if (voicePlayer.isPlaying()) {
                voicePlayer.seekTo(0);
                voicePlayer.pause();
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void setVoiceVolume(String volumeFlag) {

        // The parsed value is stored even with no player, so the next createVoice applies it;
        // "0.5" sets both channels to half, and a non-numeric string throws NumberFormatException.
        voiceVolume = Float.parseFloat(volumeFlag);
        if (voicePlayer != null) {
            voicePlayer.setVolume(voiceVolume, voiceVolume);
        }

    }

    @JavascriptInterface
    public String getVoiceURL() {
        return currVoiceURL;
    }

    @JavascriptInterface
    public int getVoicePos() {
        if (voicePlayer != null)
            return voicePlayer.getCurrentPosition();
        else
            return 0;
    }

    @JavascriptInterface
    public void setVoicePos(String posFlag) {
        if (voicePlayer != null) {
            // Positions are in milliseconds, so "15000" seeks to 15 seconds.
            Integer pos = Integer.parseInt(posFlag);
            voicePlayer.seekTo(pos);
        }
    }

    /**
     * This reports the voice player's length in milliseconds, not the music player's.
     */
    @JavascriptInterface
    public int duration() {
        if (voicePlayer != null)
            return voicePlayer.getDuration();
        else
            return 0;
    }

    @JavascriptInterface
    public void createMusic(final String bgURL) {
        final CallBackData data = new CallBackData();
        try {
            if (bgPlayer != null) {
                bgPlayer.release();
            }
            bgPlayer = null;
            bgPlayer = new MediaPlayer();
            // The old music player is released before a new one is built, mirroring createVoice,
            // and prepare() blocks the bridge thread in the same way.
            bgPlayer.reset();
            bgPlayer.setDataSource(bgURL);
            bgPlayer.setVolume(bgVolume, bgVolume);
            bgPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            data.event = "completion";
                            data.type = "bgMusic";
                            data.url = bgURL;
                            // 销毁播放器
                            bgPlayer.stop();
                            bgPlayer.release();
                            bgPlayer = null;
                            runOnUiThread(data);
                        }
                    });
            bgPlayer.prepare();
            bgPlayer.start();
            currMusicURL = bgURL;
        } catch (Exception e) {
            LogUtil.d("test", "playMusic-->" + e.getMessage());
            e.printStackTrace();
            data.event = "error";
            data.type = "bgMusic";
            data.url = bgURL;
            runOnUiThread(data);
        }

    }

    @JavascriptInterface
    public void setMusicVolume(String volumeFlag) {
        // The value is kept for the next createMusic when no player exists, exactly as in
        // setVoiceVolume.
        bgVolume = Float.parseFloat(volumeFlag);
        if (bgPlayer != null) {
            bgPlayer.setVolume(bgVolume, bgVolume);
        }

    }

    @JavascriptInterface
    public void playMusic() {
        if (bgPlayer != null) {
            bgPlayer.start();
        }
    }

    @JavascriptInterface
    public void pauseMusic() {
        if (bgPlayer != null) {
            bgPlayer.pause();
        }
    }

    @JavascriptInterface
    public void stopMusic() {
        try {
            if (bgPlayer.isPlaying()) {
                bgPlayer.seekTo(0);
                bgPlayer.pause();
            }
        } catch (Exception e) {

        }
    }


    @JavascriptInterface
    public String getMusicURL() {
        return currMusicURL;
    }

    @JavascriptInterface
    public int getMuiscPos() {
        if (bgPlayer != null)
            return bgPlayer.getCurrentPosition();
        else
            return 0;
    }

    /**
     * Unlike setVoicePos, this takes an int position in milliseconds directly.
     */
    @JavascriptInterface
    public void setMusicPos(int pos) {
        if (bgPlayer != null)
            bgPlayer.seekTo(pos);
    }


    /**
     * stop() is wrapped on its own so an IllegalStateException from a player in a state that
     * rejects stop still lets release run; the saved URLs are kept.
     */
    @JavascriptInterface
    public void destoryMediaPlayer() {
        try {
            if (bgPlayer != null) {
                try {
                    bgPlayer.stop();
                } catch (IllegalStateException e) {
                }
                bgPlayer.release();
                bgPlayer = null;
            }

            if (voicePlayer != null) {
                try {
                    voicePlayer.stop();
                } catch (IllegalStateException e) {
                }
                voicePlayer.release();
                voicePlayer = null;
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public String getMovieRoot() {
        // The trailing slash lets the page append a relative file name directly.
        return FilePathManager.ROOT_DIRECTORY_PATH + "/";
    }

    @JavascriptInterface
    public String readJsonFile(String filePath) {
        System.out.println("*********" + filePath);
        // "-1" is returned for a null or empty path, a path outside the movie root, a missing
        // file or a read error. An existing file yields its lines joined with no line breaks.
        String strbuffer = "-1";
        if (filePath == null || "".equals(filePath)) {
            return strbuffer;
        }
        File file = new File(filePath);
        if (!isInMovieRoot(file)) {
            return strbuffer;
        }
        BufferedReader reader = null;
        if(file.exists()){
            // An existing but empty file returns "" rather than "-1".
            strbuffer = "";
            try {
                reader = new BufferedReader(new FileReader(file));
                String tempString;
                while ((tempString = reader.readLine()) != null) {
                    strbuffer += tempString;
                }
                reader.close();
            } catch (IOException e) {
                strbuffer = "-1";
                e.printStackTrace();
                System.out.println(e.toString());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }

        return strbuffer;

    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved before the check. The
     * appended separator stops a sibling such as "/lorravio2/x" from matching "/lorravio/".
     */
    private boolean isInMovieRoot(File file) {
        try {
            String root = new File(getMovieRoot()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * WebView must be used on the UI thread, while JavascriptInterface calls run on a bridge
     * thread, so every callback is posted through the activity.
     */
    private void runOnUiThread(final CallBackData data) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (data.type == "videoPlay") {
                    mWebView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                } else {
                    Gson gson = new Gson();
                    // The JSON sits inside a single-quoted JavaScript string, giving for example
                    // androidCallJs('{"event":"completion","type":"voice","url":"…"}').
                    mWebView.loadUrl("javascript:androidCallJs('" + gson.toJson(data) + "')");
                }
            }
        });

    }

    /**
     * Records a position only for a player that is actually playing. A paused player keeps -1, so
     * onResumePlayer leaves it alone.
     */
    public void onPausePlayer() {
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.pause();
            mBgPlayerStopPosition = bgPlayer.getCurrentPosition();

        }
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.pause();
            mvoicePlayerStopPosition = voicePlayer.getCurrentPosition();
            LogUtil.e("voicePlayer====mvoicePlayerStopPosition=============" + mvoicePlayerStopPosition);
        }
    }

    /**
     * This restarts only players that onPausePlayer recorded and that had not reached their end.
     * For example, a track paused at 42000 of 180000 ms is stopped, prepared again, sought to
     * 42000 and started; the seek-complete listener starts it again once the seek lands.
     */
    public void onResumePlayer() {
        try {
            if (bgPlayer != null && mBgPlayerStopPosition != -1
                    && mBgPlayerStopPosition != bgPlayer.getDuration()) {
                bgPlayer.stop();
                bgPlayer.prepare(); // 在调用stop后如果需要再次通过start进行播放,需要之前调用prepare函数
                bgPlayer.seekTo(mBgPlayerStopPosition);
                bgPlayer.start();
                bgPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        player.start();
                    }

                });

            }
            // The voice player follows the same steps as the music player, guarded by its own
            // saved position.
            if (voicePlayer != null && mvoicePlayerStopPosition != -1 && mvoicePlayerStopPosition != voicePlayer.getDuration()) {
                LogUtil.e("voicePlayer.getDuration()=============" + voicePlayer.getDuration());
                voicePlayer.stop();
                voicePlayer.prepare(); // 在调用stop后如果需要再次通过start进行播放,需要之前调用prepare函数
                voicePlayer.seekTo(mvoicePlayerStopPosition);
                voicePlayer.start();
                voicePlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        player.start();
                    }

                });

            }
        } catch (IOException e) {
            LogUtil.e("onResumePlayer=============" + e.getMessage());
        }
        // Both positions are cleared even after an IOException, so a second resume without a pause
        // does nothing.
        mBgPlayerStopPosition = -1;
        mvoicePlayerStopPosition = -1;
    }




    /**
     * Forwards the page's didian id, unparsed, to the hosting activity.
     */
    @JavascriptInterface
    public void playVideoStartCallBack(String didianId) {
        mPlayListener.playDraftVideo(didianId);
    }
}
