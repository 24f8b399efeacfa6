/*
 * Validates the login input and classifies the account. It then sends the account to ApiManager
 * with a device client id and the supplied IMEI. The asynchronous callback reports either an error
 * message or the successful user bean back through the view given at construction.
 */
package com.lorravio.app.mymovie.shareyoya.login;

import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.YoyaUserBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.Uuid;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    private LoginContract.LoginView view;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
    }

    @Override
    public void login(String account, String password, String imei) {
        // Account is checked before password, so when both are empty only the account error is
        // shown and no request is made.
        if (StringUtils.isEmpty(account)) {
            view.showError("账户不能为空");
            return;
        } else if (StringUtils.isEmpty(password)) {
            view.showError("密码不能为空");
            return;
        }

        String clientId = Uuid.getUniquePsuedoID();
        final String type;
        if (StringUtils.isNumber(account)) {
            LogUtil.e("===== mobile");
            type = "mobile";
        } else if (StringUtils.isEmail(account)) {
            type = "email";
            LogUtil.e("===== email");
        } else {
            type = "code";
            LogUtil.e("===== code");
        }

        ApiManager.getInstance().loginWithAccount(account, password, type, clientId, imei, new NetTaskCallBack() {
            @Override
            public void onPre() {

            }

            @Override
            public void onDone(Object result, Throwable throwable) {
                // A thrown error shows a fixed network message. Otherwise the result is cast to
                // the user bean, and only code 200 counts as success; any other code shows the
                // server's msg text.
                if (throwable != null) {
                    LogUtil.e("error : " + throwable.getMessage());
                    view.showError("网络连接失败");
                } else {
                    YoyaUserBean userBean = (YoyaUserBean) result;
                    if (userBean.code == 200) {
                        view.onLoginSuccess(userBean);
                    } else {
                        view.showError(userBean.msg);
                    }
                }
            }
        });
    }
}
