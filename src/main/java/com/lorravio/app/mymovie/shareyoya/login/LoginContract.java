/*
 * Declares the view and presenter roles of the login screen, letting the presenter report results
 * through the view.
 */
package com.lorravio.app.mymovie.shareyoya.login;

import com.lorravio.app.net.bean.YoyaUserBean;

public class LoginContract {
    interface LoginView {
        void showError(String errMsg);
        void onLoginSuccess(YoyaUserBean result);
    }

    interface LoginPresenter {
        void login(String account, String password, String imei);
    }
}
