package com.lorravio.app;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource;

/**
 * The device's microphone for AudioRecord, in place of Robolectric's own shadow, which sizes a 16-bit buffer
 * for one channel that a stereo AudioRecord refuses. It hears silence unless a test gives it a source.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone {
    private static final AudioRecordSource SILENCE = new AudioRecordSource() {
    };
    private static volatile AudioRecordSource source = SILENCE;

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
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        return source.readInShortArray(audioData, offsetInShorts, sizeInShorts, isBlocking);
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        return source.readInByteArray(audioData, offsetInBytes, sizeInBytes, isBlocking);
    }
}
