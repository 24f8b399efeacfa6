// Stand-in for com.smp.soundtouchandroid.SoundStreamFileWriter (SoundTouch voice changer writing a
// file): ffmpeg writes the changed voice; see SoundStreamRunnable.
package com.smp.soundtouchandroid;

import java.io.IOException;

public class SoundStreamFileWriter extends SoundStreamRunnable {
    private final String fileNameOut;
    private FileWritingListener fileWritingListener;

    public interface FileWritingListener {
        void onFinishedWriting(boolean finished);

        void onProgressChanged(int track, double currentPercentage, long position);

        void onTrackEnd(int track);

        void onExceptionThrown(String string);
    }

    public SoundStreamFileWriter(int id, String fileNameIn, String fileNameOut, float tempoChange, float pitchSemi,
                                 float rateChange) throws IOException {
        super(id, fileNameIn, tempoChange, pitchSemi, rateChange);
        this.fileNameOut = fileNameOut;
    }

    public void setFileWritingListener(FileWritingListener fileWritingListener) {
        this.fileWritingListener = fileWritingListener;
    }

    @Override
    protected void process() {
        boolean done = false;
        try {
            done = render(fileNameOut);
        } catch (Exception e) {
            if (fileWritingListener != null) {
                fileWritingListener.onExceptionThrown(e.getMessage());
            }
        }
        // Progress comes once, at 1.0, after a successful render; a failed render gives
        // onFinishedWriting(false), after onExceptionThrown when render threw.
        if (fileWritingListener != null) {
            if (done) {
                fileWritingListener.onProgressChanged(id, 1.0, 0);
                fileWritingListener.onTrackEnd(id);
            }
            fileWritingListener.onFinishedWriting(done);
        }
    }
}
