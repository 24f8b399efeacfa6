/*
 * Callback for a button press, carrying the BtnType and an accompanying content string.
 */
package com.lorravio.omsdk.views.rightfloatbtn.common;

public interface BtnClickListener {

    /**
     * 执行btns的某种操作
     *
     * @param type
     */
    void onBtnClick(BtnType type, String content);

}
