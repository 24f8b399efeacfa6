/*
 * Untitled full-screen share sheet. One click handler sends each button either to share(), which
 * checks that the needed client app is installed and hands ShareSDK webpage parameters, or to a
 * clipboard copy of the url. A successful start of a share, a copy or cancel closes the sheet. A
 * missing client keeps it open with a toast. Share results arrive later as toasts from the
 * platform listener.
 */
package com.lorravio.app.views.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorravio.app.R;
import com.lorravio.omsdk.utils.ToastUtils;

import java.util.HashMap;

/**
 * Share sheet for a web page (a station page): WeChat, Moments (the iv_weibo button, as in
 * ShareAppDialog), QQ, QZone, or copy the link. WeChat shares send the logo bitmap, QQ shares the
 * logo file.
 */
public class ShareUrlDialog extends Dialog implements View.OnClickListener {
    private String url;
    private String name;
    private Bitmap logo;
    private String logoPath;

    public ShareUrlDialog(Context context, String url, String name, Bitmap logo, String logoPath) {
        super(context);
        this.url = url;
        this.name = name;
        this.logo = logo;
        this.logoPath = logoPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        // The window fills the screen so the sheet's layout decides its own placement.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A BitmapDrawable with no bitmap paints nothing, which drops the default dialog frame.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // The QR section of the shared layout is hidden here.
        findViewById(R.id.ll_qr).setVisibility(View.GONE);
        // One listener handles all six buttons; onClick tells them apart by id.
        for (int id : new int[]{R.id.iv_cancel, R.id.iv_wechat, R.id.iv_weibo, R.id.iv_qq, R.id.iv_qqzone, R.id.iv_link}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_wechat:
                // Returning early skips dismiss, so the sheet stays open when the client check
                // fails.
                if (!share(Wechat.NAME, Wechat.NAME)) return;
                break;
            case R.id.iv_weibo:
                // Moments needs the WeChat client, so that is the client checked.
                if (!share(WechatMoments.NAME, Wechat.NAME)) return;
                break;
            case R.id.iv_qq:
                // No client name is passed, so the install check is skipped and the sheet always
                // closes.
                share(QQ.NAME, null);
                break;
            case R.id.iv_qqzone:
                // QZone is checked against the QQ client.
                if (!share(QZone.NAME, QQ.NAME)) return;
                break;
            case R.id.iv_link:
                ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
                ToastUtils.shortShow(getContext(), "复制成功，可以发给朋友们了。");
                break;
        }
        // Reached by cancel, copy and any share that was started.
        dismiss();
    }

    /**
     * Shares the page on the platform. Returns false (and shares nothing) when the client the
     * platform needs is not installed.
     */
    private boolean share(String platformName, String clientName) {
        // The context is kept in a local for the listener callbacks.
        final Context context = getContext();
        if (clientName != null && !ShareSDK.getPlatform(clientName).isClientValid()) {
            // The prompt is chosen by client name; anything other than WeChat gets the QQ prompt.
            ToastUtils.shortShow(context, Wechat.NAME.equals(clientName) ? "请安装微信客户端" : "请安装QQ客户端");
            return false;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(name);
        params.setTitleUrl(url);
        params.setText(name);
        params.setUrl(url);
        params.setSite("LorraVio");
        params.setSiteUrl(url);
        params.setImageData(logo);
        params.setImagePath(logoPath);
        // Webpage type: title, text and image frame a link to url.
        params.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.shortShow(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.shortShow(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.shortShow(context, "取消分享");
            }
        });
        // The result comes through the listener set above; true here only means the share was
        // started.
        platform.share(params);
        return true;
    }
}
