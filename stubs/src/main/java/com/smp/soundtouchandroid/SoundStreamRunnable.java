// Stand-in for com.smp.soundtouchandroid.SoundStreamRunnable (SoundTouch pitch/tempo processing):
// the settings are handed to /usr/bin/ffmpeg (asetrate/aresample/atempo) instead of native SoundTouch.
package com.smp.soundtouchandroid;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Runs once started: run() (on its own thread) waits for start(), then process(). Tempo and rate
 * changes are in percent (0 = unchanged), pitch in semitones.
 */
public abstract class SoundStreamRunnable implements Runnable {
    private static final int SAMPLE_RATE = 44100;
    protected final int id;
    protected final String fileName;
    protected float tempoChange;
    protected float pitchSemi;
    protected float rateChange;
    protected int channels = 1;
    protected volatile boolean stopped = false;
    private final CountDownLatch started = new CountDownLatch(1);

    protected SoundStreamRunnable(int id, String fileName, float tempoChange, float pitchSemi, float rateChange)
            throws FileNotFoundException {
        if (!new File(fileName).exists()) {
            throw new FileNotFoundException(fileName);
        }
        this.id = id;
        this.fileName = fileName;
        this.tempoChange = tempoChange;
        this.pitchSemi = pitchSemi;
        this.rateChange = rateChange;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
    }

    public void setPitchSemi(float pitchSemi) {
        this.pitchSemi = pitchSemi;
    }

    public void setRateChange(float rateChange) {
        this.rateChange = rateChange;
    }

    public void start() {
        started.countDown();
    }

    public void stop() {
        stopped = true;
        started.countDown();
    }

    @Override
    public void run() {
        try {
            started.await();
        } catch (InterruptedException e) {
            return;
        }
        if (!stopped) {
            process();
        }
    }

    protected abstract void process();

    /**
     * Writes fileName with the current settings to out; true when ffmpeg succeeded.
     */
    protected boolean render(String out) throws Exception {
        // For 12 semitones and no rate change, pitch is 2: asetrate 88200 doubles pitch and speed,
        // and atempo 0.5 restores the length. A rate change of 10 gives pitch 1.1 and tempo 1, so
        // pitch and speed both rise.
        double pitch = Math.pow(2, pitchSemi / 12.0) * (1 + rateChange / 100.0);
        double tempo = (1 + tempoChange / 100.0) * (1 + rateChange / 100.0) / pitch;
        // The first aresample brings any input to 44100 Hz, so asetrate scales from that rate.
        String filter = String.format(Locale.US, "aresample=%d,asetrate=%.1f,aresample=%d,atempo=%.5f",
                SAMPLE_RATE, SAMPLE_RATE * pitch, SAMPLE_RATE, tempo);
        List<String> cmd = new ArrayList<>();
        String[] args = {"/usr/bin/ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-i", fileName, "-af", filter,
                "-ac", String.valueOf(channels), out};
        for (String arg : args) {
            cmd.add(arg);
        }
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        process.getInputStream().skip(Long.MAX_VALUE);
        return process.waitFor() == 0 && new File(out).exists();
    }
}
