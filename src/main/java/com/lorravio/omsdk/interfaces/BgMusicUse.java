/*
 * Single callback carrying five strings, among them a music ID and a URL.
 */
package com.lorravio.omsdk.interfaces;

/**
 * Description: 背景音乐滑动到已下载菜单
 */

public interface BgMusicUse {
    void onBgMusicUse(String type,String saveMp3Name,String oath,String bgMusicID,String bgUrl);
}
