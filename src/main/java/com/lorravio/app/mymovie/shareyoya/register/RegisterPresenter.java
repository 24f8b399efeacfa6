/*
 * Runs the phone registration flow behind a RegisterContract.View2. It checks the phone number
 * locally, then calls ApiManager to fetch the captcha image, send the mobile code and create the
 * account, and maps each response onto a view callback. Every request passes the value of
 * Uuid.getUniquePsuedoID() along with the user input. A 924 reply to sendCode calls loadCaptcha
 * again, so a rejected captcha is replaced by a new image before the user retries.
 */
package com.lorravio.app.mymovie.shareyoya.register;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.SaveMovie2YoyaIsOkayBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.Uuid;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 手机注册presenter
 */

public class RegisterPresenter implements RegisterContract.Presenter {
    /**
     * Set once in the constructor and never replaced; each network callback below reports through
     * it.
     */
    RegisterContract.View2 view;

    public RegisterPresenter(RegisterContract.View2 view) {
        this.view = view;

    }

    @Override
    public void loadCaptcha() {
        ApiManager.getInstance().fetchCaptcha(Uuid.getUniquePsuedoID(), new NetTaskCallBack() {
            @Override
            public void onPre() {

            }

            @Override
            public void onDone(Object o, Throwable e) {
                if (e == null) {
                    ResponseBody respBody = (ResponseBody) o;
                    // Placeholder value; the catch returns, so decoding only runs on bytes
                    // actually read from the body.
                    byte[] imgBytes = new byte[0];
                    try {
                        imgBytes = respBody.bytes();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        view.showToast("验证码加载失败");
                        return;
                    }
                    // BitmapFactory.decodeByteArray returns null when the bytes are not a
                    // decodable image, and that null reaches showCaptcha unchanged.
                    Bitmap bmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                    view.showCaptcha(bmap);
                }
            }
        });
    }

    @Override
    public void sendCode(String phone, String captcha) {
        // Only the phone is checked before the request; the captcha string is sent as entered and
        // judged by the server.
        if (!StringUtils.isMobile(phone)) {
            view.showFieldError("手机号码格式不对");
        } else {
            ApiManager.getInstance().sendMobileCode(phone, captcha, Uuid.getUniquePsuedoID(), new NetTaskCallBack() {
                @Override
                public void onPre() {

                }

                @Override
                public void onDone(Object o, Throwable e) {
                    if (e == null) {
                        SaveMovie2YoyaIsOkayBean isOkayBean = (SaveMovie2YoyaIsOkayBean) o;
                        // The status code picks the view callback: 200 confirms and starts the
                        // countdown, 924 flags the captcha field and reloads the image, 412 goes
                        // to the field error, and anything else is shown as a toast with the
                        // server's msg.
                        if (isOkayBean.code == 200) {
                            view.showToast("验证码已发送");
                            view.startCountdown();
                        } else if (isOkayBean.code == 924) {
                            view.showCaptchaError(isOkayBean.msg);
                            loadCaptcha();
                        } else if (isOkayBean.code == 412) {
                            view.showFieldError(isOkayBean.msg);
                        } else {
                            view.showToast(isOkayBean.msg);
                        }
                    } else {
                        view.showToast("验证码发送失败，请检查网络");
                    }
                }
            });
        }
    }

    @Override
    public void register(String phone, String code, String pass) {
        // Same local phone check as sendCode; code and pass go to the server unchecked.
        if (!StringUtils.isMobile(phone)) {
            view.showFieldError("手机号码格式不对");
        } else {
            ApiManager.getInstance().registerByMobile(phone, code, pass, Uuid.getUniquePsuedoID(), new NetTaskCallBack() {


                @Override
                public void onPre() {

                }

                @Override
                public void onDone(Object o, Throwable e) {
                    if (e == null) {
                        SaveMovie2YoyaIsOkayBean isOkayBean = (SaveMovie2YoyaIsOkayBean) o;
                        // Example: a reply of 1001 or 1002 lands in showAccountError, 1003 in
                        // showCodeError and 1004 in showFieldError; only 200 calls
                        // onRegisterSuccess.
                        if (isOkayBean.code == 200) {
                            view.onRegisterSuccess();
                        } else if (isOkayBean.code == 1001) {
                            view.showAccountError(isOkayBean.msg);
                        } else if (isOkayBean.code == 1002) {
                            view.showAccountError(isOkayBean.msg);
                        } else if (isOkayBean.code == 1003) {
                            view.showCodeError(isOkayBean.msg);
                        } else if (isOkayBean.code == 1004) {
                            view.showFieldError(isOkayBean.msg);
                        } else {
                            view.showToast(isOkayBean.msg);
                        }
                    } else {
                        view.showToast("注册失败，请检查网络");
                    }
                }
            });
        }
    }
}
