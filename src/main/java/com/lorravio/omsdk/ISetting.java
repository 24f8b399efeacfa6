package com.lorravio.omsdk;

import com.lorravio.omsdk.settings.value.ConfigValue;

/**
 * 所有的设置相关功能在此配置
 */

public interface ISetting {
    /**
     * 配置指定项的SDK设置
     * @param config_op 配置项名称
     * @param config_val 配置项常量
     */
    void config(String config_op, ConfigValue config_val);

    /**
     * 查询指定配置项状态
     * @param config_op 配置项名称
     * @return 配置项的值，均为ConfigValue的子类
     */
    ConfigValue getConfig(String config_op);

    /**
     * 清空所有SDk配置常量
     */
    void clearAllConfig();

    /**
     * 影片创作过程中, 点击分享到朋友圈 回调
     * @param listener
     */
    void setOnShareWechatMomentsListener(OnShareWechatMomentsListener listener);

    /**
     * 影片创作过程中, 点击返回到桌面回调
     */
    void setOnFinishMoviSaveListener(OnFinishMoviSaveListener listener);

    // 获取影片创作过程中, "分享到朋友圈"监听器
    OnShareWechatMomentsListener getOnShareWechatMomentsListener();

    // 获取影片创作过程中, "完成制作"监听器
    OnFinishMoviSaveListener getOnFinishMoviSaveListener();


    /**
     * Settings come from SettingManager.getInstance(), so every LorraVioSDK call sees the same
     * configuration.
     */
    int getSDKVersionCode();
}
