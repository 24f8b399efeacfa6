/*
 * Classifies the active network and decides whether an upload may proceed. getNetworkType maps
 * ConnectivityManager's active NetworkInfo to the NetworkMonitorService.OnNetworkListener
 * constants. checkNet switches on that value and reports through canUpLoadListener, either at once
 * for Wi-Fi or, for no network or mobile data, only after the user answers a TipsDialog.
 */
package com.lorravio.omsdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

/**
 * 工具类--网络设备
 */
public class NetworkUtils {

    /**
     * Returns 0 for no active network, 1 for Wi-Fi, 3 for mobile with extra info "cmnet" and 2 for
     * other mobile, including mobile with empty extra info. Any other network type stays 0.
     */
    public static int getNetworkType(Context context) {
        int netType = NetworkMonitorService.OnNetworkListener.NETTYPE_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case
        // returns NONE straight away.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            // The isEmpty check keeps toLowerCase off a null extra info, and lowering the case
            // means "CMNET" also maps to NETTYPE_CMNET.
            if (!StringUtils.isEmpty(extraInfo) && extraInfo.toLowerCase().equals("cmnet")) {
                netType = NetworkMonitorService.OnNetworkListener.NETTYPE_CMNET;
            } else {
                netType = NetworkMonitorService.OnNetworkListener.NETTYPE_CMWAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NetworkMonitorService.OnNetworkListener.NETTYPE_WIFI;
        }
        return netType;
    }

    /**
     * For three of the four types the result is asynchronous: the listener fires only when the
     * dialog is confirmed or cancelled, not before checkNet returns.
     */
    public static void checkNet(Context context, final canUpLoadListener listener) {
        switch (getNetworkType(context)) {
            case NetworkMonitorService.OnNetworkListener.NETTYPE_NONE:
                LogUtil.w("==========没有网络");
                // With no network the dialog only informs, so both buttons report false.
                new TipsDialog(context, " 温馨提示", "当前无可用网络，请检查网络连接", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.onCanUpLoad(false);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCanUpLoad(false);
                    }
                }).show();
                break;
            case NetworkMonitorService.OnNetworkListener.NETTYPE_WIFI:
                LogUtil.w("==========WIFI网络");
                // Wi-Fi is the only case that needs no dialog and reports true immediately.
                listener.onCanUpLoad(true);
                break;
            case NetworkMonitorService.OnNetworkListener.NETTYPE_CMWAP:
                LogUtil.w("==========WAP网络");
                // Mobile data asks the user: confirm reports true and cancel reports false. The
                // CMNET branch below repeats this dialog.
                new TipsDialog(context, " 温馨提示", "当前为无Wi-Fi状态，是否继续使用数据流量", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.onCanUpLoad(true);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCanUpLoad(false);
                    }
                }).show();
                break;
            case NetworkMonitorService.OnNetworkListener.NETTYPE_CMNET:
                LogUtil.w("==========NET网络");
                new TipsDialog(context, " 温馨提示", "当前为无Wi-Fi状态，是否继续使用数据流量", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.onCanUpLoad(true);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCanUpLoad(false);
                    }
                }).show();
                break;
        }
    }

    public interface canUpLoadListener {
        void onCanUpLoad(boolean canUpLoad);
    }
}
