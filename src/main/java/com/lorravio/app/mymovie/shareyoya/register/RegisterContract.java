/*
 * Defines the two sides of phone registration: RegisterPresenter implements Presenter, taking
 * captcha, send-code and register requests, and reports results back through View2's toast,
 * countdown, captcha and per-field error callbacks.
 */
package com.lorravio.app.mymovie.shareyoya.register;

import android.graphics.Bitmap;

public class RegisterContract {
    interface Presenter {
        void loadCaptcha();

        void sendCode(String phone, String captcha);

        void register(String phone, String code, String pass);
    }

    interface View2 {
        void showCaptcha(Bitmap bmap);

        void showToast(String s);

        void startCountdown();

        void showFieldError(String s);

        void showCaptchaError(String s);


        void onRegisterSuccess();

        void showAccountError(String s);

        void showCodeError(String s);
    }
}
