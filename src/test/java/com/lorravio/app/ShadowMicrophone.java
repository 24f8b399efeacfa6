package com.lorravio.app;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource;

/**
 * The device's microphone for AudioRecord, in place of Robolectric's own shadow, which sizes a 16-bit buffer
 * for one channel that a stereo AudioRecord refuses. It hears silence unless a test gives it a source, and
 * hears it as the device's clock runs: a blocking read waits until that clock has passed the samples asked for,
 * and once the recording is stopped a read hands out what was heard until then.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone {
    private static final AudioRecordSource SILENCE = new AudioRecordSource() {
    };
    private static volatile AudioRecordSource source = SILENCE;
    @RealObject
    private AudioRecord record;
    private volatile long startedAt;
    private volatile long heard;
    private volatile long stoppedAt;

    public static void setSource(AudioRecordSource source) {
        ShadowMicrophone.source = source;
    }

    @Resetter
    public static void reset() {
        source = SILENCE;
    }

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
        return (format == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2) * channels * (sampleRate / 4);
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        startedAt = SystemClock.uptimeMillis();
        heard = 0;
        stoppedAt = Long.MAX_VALUE;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected void native_stop() {
        stoppedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        return source.readInShortArray(audioData, offsetInShorts, available(sizeInShorts, 1, isBlocking), isBlocking);
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int bytes = record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        return source.readInByteArray(audioData, offsetInBytes, available(sizeInBytes, bytes, isBlocking), isBlocking);
    }

    /** How many of the asked values the microphone has heard by the device's clock, waiting for all when blocking. */
    private int available(int size, int valuesPerSample, boolean blocking) {
        int frameValues = record.getChannelCount() * valuesPerSample;
        int whole = size - size % frameValues; // whole frames only
        while (true) {
            long frames = (Math.min(SystemClock.uptimeMillis(), stoppedAt) - startedAt) * record.getSampleRate() / 1000 - heard;
            int n = (int) Math.min(whole, frames * frameValues);
            if (n == whole || !blocking || stoppedAt != Long.MAX_VALUE) {
                heard += n / frameValues;
                return n;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return 0;
            }
        }
    }
}
