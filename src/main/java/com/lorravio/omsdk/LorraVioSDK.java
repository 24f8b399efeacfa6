/*
 * Holds the process-wide SDK entry point: newInstance creates one shared instance on its first
 * call and returns that instance afterwards. Its public fields expose the movie, setting, scene
 * and error services, and the settings come from the SettingManager singleton. initialize must run
 * before any other call. It stores the static ctx that MovieManager starts activities from, sets
 * the root path, starts Fresco, and prepares the database and the bundled player and asset
 * resources.
 */
package com.lorravio.omsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorravio.omsdk.base.ImageCacheConfig;
import com.lorravio.omsdk.base.PhotoDayCache;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.settings.SettingManager;
import com.lorravio.omsdk.settings.value.BooleanConfig;
import com.lorravio.omsdk.settings.value.RootPathConfig;

/**
 * 应用入口, 所有功能从此开始
 */
public class LorraVioSDK {

    private static LorraVioSDK mLorraVioSDK;
    /**
     * Set by initialize and null until then; MovieManager reads it for toasts and activity
     * launches.
     */
    public static Context ctx;

    public ILorraVio movi = new MovieManager();
    public ISetting setting;
    public ISc sc = new SceneImpl();
    public IError error = new ConsoleErrorHandler();

    private LorraVioSDK() {
        this.setting = SettingManager.getInstance();
    }

    public static LorraVioSDK newInstance() {
        if (mLorraVioSDK == null)
            mLorraVioSDK = new LorraVioSDK();

        return mLorraVioSDK;
    }


    /**
     * 初始化SDK
     * @param context :  上下文信息
     * @param rootPath : SDK存储根目录
     */
    public void initialize(Context context, String rootPath) {
        ctx = context;
        // Configuration is applied first, before Fresco and the database and asset setup run.
        setting.config("root_path",new RootPathConfig(rootPath));
        setting.config("talking_data",new BooleanConfig(true));
        Fresco.initialize(context, ImageCacheConfig.getImagePipeline(context));

        checkAndCopyDefaultAsset(context);

        // Called only so the PhotoDayCache singleton is created now; its return value is not used.
        PhotoDayCache.getInstance();

    }
    /**
     * 初始数据库 以及 确保本地剧本资源和播放器资源已初始化
     * @param context
     */
    private void checkAndCopyDefaultAsset(Context context) {
        /// 先初始化数据库。
        LocalDataManager.getInstance().initDb(context);

        // If reading the meta-data throws, both versions stay null and are passed on to
        // LocalDataManager as null.
        String local_assets_version = null;
        String local_player_version = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 for a missing key, so an absent entry becomes the string "0".
            local_assets_version = appInfo.metaData.getInt("localAssetVersion")+"";
            local_player_version = appInfo.metaData.getInt("localPlayerVersion")+"";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Player resources are prepared before asset resources.
        LocalDataManager.getInstance().initLocalPlayer(local_player_version);
        LocalDataManager.getInstance().initLocalAssets(local_assets_version);
    }
}
