/*
 * Lets page script in a WebView ask for the device code. It returns DeviceUtil's IMEI, or "" when
 * no activity was given.
 */
package com.lorravio.app.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lorravio.omsdk.utils.DeviceUtil;

public class DeviceCodeBridge {
    private Activity activity;

    public DeviceCodeBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Without this annotation, script cannot call the method on Android 4.2 and later.
     */
    @JavascriptInterface
    public String getDeviceCode() {
        String deviceCode = "";
        if (null == activity) return deviceCode;
        DeviceUtil.getInstance().init(activity);
        deviceCode = DeviceUtil.getInstance().getImei();
        return deviceCode;
    }
}
