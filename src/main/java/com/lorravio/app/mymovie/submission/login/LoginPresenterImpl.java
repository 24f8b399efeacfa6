/*
 * Validates the credentials, finds the login endpoint for the view's radio id and calls
 * ApiManager.loginByPassword, then reports the reply back to the view.
 */
package com.lorravio.app.mymovie.submission.login;

import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.UserInfoBean;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

public class LoginPresenterImpl implements LoginContract.LoginPresenter{
    private LoginContract.LoginView view;

    public LoginPresenterImpl(LoginContract.LoginView view){
        this.view = view;
    }


    @Override
    public void login(String name, String password,String imei) {
        // The name is checked first, so when both fields are empty only the account message
        // appears.
        if(StringUtils.isEmpty(name)){
            view.showToast("账户不能为空");
        }else if(StringUtils.isEmpty(password)){
            view.showToast("密码不能为空");
        }else{
            // The endpoint is not fixed: it is the "login" entry of the interface map that the
            // local station DAO returns for the view's radio id.
            String loginUrl = LocalDataManager.getInstance().getRadioStationDao().query(view.getRadioId()).getInterfaceMap().get("login");
            ApiManager.getInstance().loginByPassword(loginUrl,name,password,imei, new NetTaskCallBack() {
                @Override
                public void onPre() {

                }

                @Override
                public void onDone(Object o, Throwable e) {
                    if(e != null){
                        LogUtil.e("error : "+ e.getMessage());
                        view.showToast("网络连接失败");
                    }else{
                        UserInfoBean bean = (UserInfoBean) o;
                        // Only code 200 counts as success; any other code shows the server's msg,
                        // while a transport error is logged and shown as a fixed message.
                        if(bean.code == 200){
                            view.onLoginSuccess(bean);
                        }else{
                            view.showToast(bean.msg);
                        }
                    }
                }
            });
        }
    }
}
