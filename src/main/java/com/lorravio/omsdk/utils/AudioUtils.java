/*
 * Reads and sets the music stream (STREAM_MUSIC) volume through AudioManager, which is looked up
 * again from the given Context on every call. Both setters go through setSystemAudioVolume:
 * setting the maximum first reads getStreamMaxVolume, and closeAudio sets level 0 instead of using
 * a mute flag.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频工具类.
 */
public class AudioUtils {
    /**
     * 获取音频服务管理对象.
     *
     * @return AudioManager 音频服务管理对象
     */
    private static AudioManager getAudioManagerInstance(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取系统最大音频数值.
     *
     * @return 最大音频数值
     */
    public static int getSystemAudioMaxVolume(Context context) {
        return getAudioManagerInstance(context)
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 将系统音量设为最大值.
     *
     * @param context Context
     */
    public static void setSystemAudioVolumeMax(Context context) {
        // Example: if the device maximum for the stream is 15, the volume is set to 15.
        setSystemAudioVolume(context, getSystemAudioMaxVolume(context));
    }

    /**
     * 获取系统当前音量.
     *
     * @param context Context
     * @return 一个位于0~getSystemAudioMaxVolume之间的数
     */
    public static int getSystemCurrentAudioVolume(Context context) {
        return getAudioManagerInstance(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置系统音量.
     *
     * @param streamVolume 音量的具体数值
     */
    public static void setSystemAudioVolume(Context context, int streamVolume) {
        //获取音频服务管理对象
        AudioManager audioManager = getAudioManagerInstance(context);
        //调整音乐流的音量，flags为0
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }

    /**
     * 音频静音.
     */
    public static void closeAudio(Context context) {
        // The previous level is not saved, so undoing this needs an explicit new level from the
        // caller.
        setSystemAudioVolume(context, 0);
    }

}
