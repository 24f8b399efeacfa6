/*
 * Keeps SDK settings as a name-to-ConfigValue map in one lazily created shared instance, alongside
 * two listener slots that callers set and read back. config stores a value and, for a root path,
 * builds a FilePathManager from it. getSDKVersionCode reads the "version" entry.
 */
package com.lorravio.omsdk.settings;

import com.lorravio.omsdk.ISetting;
import com.lorravio.omsdk.OnFinishMoviSaveListener;
import com.lorravio.omsdk.OnShareWechatMomentsListener;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.settings.value.ConfigValue;
import com.lorravio.omsdk.settings.value.RootPathConfig;
import com.lorravio.omsdk.settings.value.VersionConfig;
import com.lorravio.omsdk.utils.FilePathManager;

import java.util.HashMap;
import java.util.Map;

public class SettingManager implements ISetting {

    private static SettingManager instance;
    private Map<String, ConfigValue> configs;
    private OnFinishMoviSaveListener onFinishMoviSaveListener;

    private OnShareWechatMomentsListener wechatMomentsListener;

    private SettingManager() {
        configs = new HashMap<>();
        ConfigValue configValue = new RootPathConfig("");
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    @Override
    public void config(String configName, ConfigValue value) {
        configs.put(configName, value);
        // A value stored under any casing of "root_path" must be a RootPathConfig, or the cast
        // throws ClassCastException. The path is handed on only once LorraVioSDK.ctx is set.
        if ("root_path".equalsIgnoreCase(configName)
                && LorraVioSDK.ctx != null) {
            FilePathManager pathManager = new FilePathManager(((RootPathConfig) value).getPath());
        }
    }

    @Override
    public ConfigValue getConfig(String configName) {
        // The lookup is case sensitive, unlike the root_path check in config: after
        // config("ROOT_PATH", v), getConfig("root_path") returns null.
        return configs.get(configName);
    }

    @Override
    public void clearAllConfig() {
        // Only the map is emptied; both listeners stay set.
        configs.clear();
    }

    @Override
    public int getSDKVersionCode() {
        ConfigValue configValue = getConfig("version");
        // With no version entry, a default VersionConfig reports 1. A stored value of another
        // ConfigValue type throws ClassCastException at the cast.
        if (null == configValue) {
            configValue = new VersionConfig();
        }
        return ((VersionConfig) configValue).versionCode;
    }

    @Override
    public OnFinishMoviSaveListener getOnFinishMoviSaveListener() {
        return onFinishMoviSaveListener;
    }

    @Override
    public void setOnFinishMoviSaveListener(OnFinishMoviSaveListener listener) {
        this.onFinishMoviSaveListener = listener;
    }

    @Override
    public OnShareWechatMomentsListener getOnShareWechatMomentsListener() {
        return wechatMomentsListener;
    }

    @Override
    public void setOnShareWechatMomentsListener(OnShareWechatMomentsListener listener) {
        this.wechatMomentsListener = listener;
    }
}
