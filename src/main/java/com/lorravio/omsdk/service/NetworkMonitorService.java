/*
 * Polls the device network type on a background Timer and pushes it to listeners kept in a static
 * map shared by every instance. onCreate starts the Timer and onDestroy cancels it. Listeners are
 * added by key through addOnNetworkListener and stay in the map after the service stops.
 */
package com.lorravio.omsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorravio.omsdk.utils.net.NetworkUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监控网络类型变化的Service.
 */
public class NetworkMonitorService extends Service {

    /**
     * In milliseconds: the first check runs 10000 ms after onCreate and then every 10000 ms.
     */
    private static final int CHECK_PERIOD = 10 * 1000;

    private Timer mTimer;

    /**
     * Adding again under the same key replaces the old listener instead of adding a second one.
     */
    private static Map<String, OnNetworkListener> mListeners =
            Collections.synchronizedMap(new HashMap<String, OnNetworkListener>());

    public static void addOnNetworkListener(String key, OnNetworkListener listener) {
        mListeners.put(key, listener);
    }

    public interface OnNetworkListener {

        int NETTYPE_NONE = 0;
        int NETTYPE_WIFI = 1;
        int NETTYPE_CMWAP = 2;
        int NETTYPE_CMNET = 3;

        void onNetWorkChanged(int type);
    }

    /**
     * Runs on the Timer's own thread, not the main thread, and calls onNetWorkChanged on every
     * tick with the current type, whether or not it differs from the last one.
     */
    private TimerTask mTask = new TimerTask() {
        @Override
        public void run() {
            int type = NetworkUtils.getNetworkType(NetworkMonitorService.this);
            if (mListeners != null) {
                Iterator<Map.Entry<String, OnNetworkListener>> iterator =
                        mListeners.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, OnNetworkListener> entry = iterator.next();
                    OnNetworkListener listener = entry.getValue();
                    if (listener != null) {
                        listener.onNetWorkChanged(type);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mTimer = new Timer();
        mTimer.schedule(mTask, CHECK_PERIOD, CHECK_PERIOD);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }
}
