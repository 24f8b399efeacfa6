// Stand-in for com.czt.mp3recorder.MP3Recorder (microphone to mp3): reads the microphone through
// android.media.AudioRecord (44.1 kHz mono, 16 bit) and has /usr/bin/ffmpeg encode it to mp3 in place of LAME.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    private static final int RATE = 44100;
    private final File file;
    private volatile boolean recording = false;
    private volatile int volume;
    private Thread thread;
    private Process encoder;
    private AudioRecord record;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = this.record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, RATE / 5));
        // ffmpeg reads raw 16-bit mono PCM from stdin; closing that stream when the reading thread
        // ends lets it finish the mp3 that stop waits for.
        final Process encoder = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                "-f", "s16le", "-ar", String.valueOf(RATE), "-ac", "1", "-i", "-",
                "-c:a", "libmp3lame", "-b:a", "64k", file.getAbsolutePath()).redirectErrorStream(true).start();
        record.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[RATE / 50];
                byte[] bytes = new byte[samples.length * 2];
                try (OutputStream out = encoder.getOutputStream()) {
                    // after stop, what the microphone heard until then is still read
                    for (int n = 0; recording || n > 0; ) {
                        n = record.read(samples, 0, samples.length);
                        long squares = 0;
                        for (int i = 0; i < n; i++) {
                            // Low byte first, as the s16le input format requires.
                            bytes[2 * i] = (byte) samples[i];
                            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                            squares += samples[i] * samples[i];
                        }
                        if (n > 0) volume = (int) Math.min(2000, Math.sqrt(squares / n));
                        out.write(bytes, 0, 2 * Math.max(n, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    record.stop();
                    record.release();
                }
            }
        });
        thread.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Draining ffmpeg's merged output keeps a full pipe from blocking the encoder.
                    encoder.getInputStream().skip(Long.MAX_VALUE);
                } catch (IOException ignored) {
                }
            }
        }).start();
        this.encoder = encoder;
    }

    /**
     * Ends the take; the file is complete when this returns.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        record.stop(); // a read waiting for the microphone returns what it heard
        try {
            thread.join();
            encoder.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Input level of the last block read: its RMS, at most 2000.
     */
    public int getVolume() {
        return volume;
    }
}
