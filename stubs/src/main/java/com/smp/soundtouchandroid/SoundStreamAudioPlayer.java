// Stand-in for com.smp.soundtouchandroid.SoundStreamAudioPlayer (SoundTouch live playback): ffmpeg
// renders the changed voice to a temporary file, which MediaPlayer then plays.
package com.smp.soundtouchandroid;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class SoundStreamAudioPlayer extends SoundStreamRunnable {
    private OnProgressChangedListener listener;
    private MediaPlayer mediaPlayer;
    private File temp;

    public SoundStreamAudioPlayer(int id, String fileName, float tempoChange, float pitchSemi) throws IOException {
        super(id, fileName, tempoChange, pitchSemi, 0);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The whole file is rendered before playback begins, so later tempo or pitch setters do not
     * change what plays, and progress is reported once, at zero.
     */
    @Override
    protected void process() {
        try {
            temp = File.createTempFile("soundtouch", ".wav");
            if (!render(temp.getAbsolutePath())) {
                throw new IOException("ffmpeg failed on " + fileName);
            }
            synchronized (this) {
                if (stopped) {
                    temp.delete();
                    return;
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(temp.getAbsolutePath());
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (listener != null) {
                            listener.onTrackEnd(id);
                        }
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            if (listener != null) {
                listener.onProgressChanged(id, 0, 0);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onExceptionThrown(e.getMessage());
            }
        }
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (temp != null) {
            temp.delete();
        }
    }
}
