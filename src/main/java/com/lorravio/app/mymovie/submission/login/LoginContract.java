/*
 * Pairs LoginView, which shows messages, accepts a successful UserInfoBean and supplies the radio
 * id, with LoginPresenter's single login call.
 */
package com.lorravio.app.mymovie.submission.login;

import com.lorravio.app.net.bean.UserInfoBean;

public class LoginContract {
    interface LoginView {
        void showToast(String content);

        void onLoginSuccess(UserInfoBean bean);

        String getRadioId();
    }

    interface LoginPresenter {
        void login(String name, String password,String imei);
    }
}
