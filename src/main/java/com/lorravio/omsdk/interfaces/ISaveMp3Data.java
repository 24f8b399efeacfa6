/*
 * Callback that delivers seven strings, from type to uploadKey, in one call.
 */
package com.lorravio.omsdk.interfaces;

/**
 *
 * 保存mp3所需参数的回调
 * <p/>
 */

public interface ISaveMp3Data {
    void onSaveMp3Data(String type,String saveMp3Name,String oath,String bgId,String bgUrl,String pinYin,String uploadKey);
}
