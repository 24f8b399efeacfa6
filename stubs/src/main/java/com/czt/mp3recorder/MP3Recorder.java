// Stand-in for com.czt.mp3recorder.MP3Recorder (microphone to mp3): the microphone is a device, so
// stop() writes an mp3 of silence as long as the take, made by /usr/bin/ffmpeg.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MP3Recorder {
    private final File file;
    private long startTime;
    private boolean recording = false;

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
        startTime = System.currentTimeMillis();
        recording = true;
    }

    /**
     * Ends the take; the file is complete when this returns.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        double seconds = Math.max(System.currentTimeMillis() - startTime, 1) / 1000.0;
        try {
            Process process = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                    "-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono", "-t", String.format(Locale.US, "%.3f", seconds),
                    "-c:a", "libmp3lame", "-b:a", "64k", file.getAbsolutePath()).redirectErrorStream(true).start();
            process.getInputStream().skip(Long.MAX_VALUE);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Input level of the take; silence is 0.
     */
    public int getVolume() {
        return 0;
    }
}
