/*
 * Broadcast receiver that, for each intent it receives, asks NetworkUtils for the current network
 * type and tells the listener set through setCanUpLoadListener false when no network is active and
 * true otherwise.
 */
package com.lorravio.omsdk.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorravio.omsdk.service.NetworkMonitorService;

public class MyNetworkReceiver extends BroadcastReceiver {
    NetworkUtils.canUpLoadListener listener;
    public MyNetworkReceiver() {
    }
    public void setCanUpLoadListener( NetworkUtils.canUpLoadListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.getNetworkType(context)==NetworkMonitorService.OnNetworkListener.NETTYPE_NONE){
            listener.onCanUpLoad(false);
        }  else {
            listener.onCanUpLoad(true);
        }
    }
}
