/*
 * Keeps phone identifiers read from TelephonyManager in a lazily built singleton, next to static
 * checks for a wired headset and for API level 21 or higher.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	public static final int MIN_BUILD_VERSION = 21;

	private static DeviceUtil sInstance = null;
	private static final Object mCreateSyncObject = new Object();

    public static boolean isHeadSetOn(Context context)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static DeviceUtil getInstance(){
		if(null == sInstance){
			synchronized (mCreateSyncObject) {
				if (sInstance == null) {
					sInstance = new DeviceUtil();
				}
			}
		}
		return sInstance;
	}

	private DeviceUtil(){

	}

	String deviceId;

	String imei;

	String imsi;


	/**
	 * Must run before getImei, which returns null until then; imei and deviceId both take
	 * getDeviceId's value.
	 */
	public void init(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		deviceId = tm.getDeviceId();
		imsi = tm.getSubscriberId();
	}
	
	public String getImei() {
		return imei;
	}

	public static boolean canHardCodec() {
		return Build.VERSION.SDK_INT >= MIN_BUILD_VERSION;
	}
}
