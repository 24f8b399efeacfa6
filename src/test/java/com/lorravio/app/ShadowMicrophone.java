package com.lorravio.app;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's microphone for AudioRecord; Robolectric's own shadow sizes a 16-bit buffer for one channel, which a stereo AudioRecord refuses. */
@Implements(AudioRecord.class)
public class ShadowMicrophone {
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
        return (format == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2) * channels * (sampleRate / 4);
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return AudioRecord.SUCCESS;
    }
}
