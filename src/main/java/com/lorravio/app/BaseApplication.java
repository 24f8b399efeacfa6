package com.lorravio.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.sharesdk.framework.ShareSDK;

import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

/**
 * Starts the movie SDK under &lt;external storage&gt;/lorravio (the H5 player reads nothing outside it)
 * and the analytics, share and crash/upgrade SDKs, and holds the follow state of the hidden
 * code_cipher station.
 */
public class BaseApplication extends Application {
    public static Context appContext;
    private static BaseApplication instance;
    /**
     * Following the hidden code_cipher station ("分享彩蛋") turns on sharing in my movies.
     * HomeActivity loads it from SP cache/code_cipher at start.
     */
    private boolean codeCipherFollowed;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lorravio";
        AppPaths.imageDir = rootPath + File.separator + "image";
        LorraVioSDK.newInstance().initialize(this, rootPath);
        TCAgent.init(this);
        ShareSDK.initSDK(this);
        // Crash reports and upgrade checks go to the configured server; without a Bugly app id
        // (setting "lorravio.bugly.appid") Bugly stays off.
        CrashReport.setServerUrl(BaseUrlManager.SERVER + "bugly");
        Bugly.init(this, System.getProperty("lorravio.bugly.appid"), false);
    }

    public boolean isCodeCipherFollowed() {
        return codeCipherFollowed;
    }

    public void setCodeCipherFollowed(boolean followed) {
        codeCipherFollowed = followed;
    }

    public boolean isShareEnabled() {
        return codeCipherFollowed;
    }

    /**
     * Follows the site station again and records in SP cache/yoya_radio_station that it was set
     * up, so HomeActivity does not add it back once the user unfollows it.
     */
    public void resetDefaultRadioStation() {
        followSiteStation();
        SpUtils.writeData(this, "cache", "yoya_radio_station", "yoya_radio_station");
    }

    /**
     * Stores the site's own station (type "3": uploads and shares go to the Yoya account).
     */
    public void followSiteStation() {
        RadioStationModel station = new RadioStationModel();
        station.setId("yoya_radio_station");
        station.setName("星河网");
        station.setIntro("星河网个人中心电台");
        station.setDetailUrl(BaseUrlManager.YOYA_URL_LOGIN);
        station.setInterfaces("[]");
        station.setType("3");
        station.setStatus("1");
        station.setIs_sj("1");
        station.setCan_upload("1");
        station.setFollowTime(DateTimeUtils.getStringDate());
        LocalDataManager.getInstance().getRadioStationDao().insert(station);
    }
}
