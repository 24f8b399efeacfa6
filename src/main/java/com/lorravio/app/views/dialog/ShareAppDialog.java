/*
 * Offers ways to share the app from a full-screen, transparent dialog. Each share target builds
 * ShareSDK parameters from a fixed title, text, app URL and logo, registers a listener that toasts
 * the outcome, and starts the share on that platform. The link target copies the URL to the
 * clipboard, and the QR target opens ShareAppQrDialog. Views are bound with Butter Knife in
 * onCreate, and onViewClick dismisses the dialog after any target it handles unless a required
 * client is missing. The cancel view only dismisses.
 */
package com.lorravio.app.views.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorravio.app.R;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

public class ShareAppDialog extends Dialog {

    private Context context;
    /**
     * Fixed share content used by all the targets; shareUrl also serves as the title link, the
     * site URL and the clipboard text.
     */
    private String shareTitle = "One Movi";
    private String shareText = "趣味动画制作+专业视频剪辑，一个应用轻松搞定！动动手指，玩转精彩创意！";
    private String shareUrl = BaseUrlManager.APP_URL;
    /**
     * Passed as the image path for the QQ and QZone targets; the Wechat targets decode a bundled
     * mipmap instead.
     */
    private String logoPath = FilePathManager.ROOT_DIRECTORY_PATH + File.separator + "lorravio_logo_square.png";
    @Bind(R.id.iv_cancel)
    ImageView ivCancel;
    @Bind(R.id.iv_wechat)
    ImageView ivWechat;
    @Bind(R.id.iv_weibo)
    ImageView ivWeibo;
    @Bind(R.id.iv_qq)
    ImageView ivQq;
    @Bind(R.id.iv_qqzone)
    ImageView ivQqzone;
    @Bind(R.id.iv_link)
    ImageView ivLink;
    @Bind(R.id.iv_qr)
    ImageView ivQr;
    @Bind(R.id.ll_qr)
    LinearLayout llQr;
    @Bind(R.id.ll_tip)
    LinearLayout llTip;

    public ShareAppDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_share);
        // The bound fields are null until this call, which needs the layout set just above.
        ButterKnife.bind(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setupViews();
    }

    private void setupViews() {
        // 设置透明背景
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // The QR entry is always shown; llTip is left as the layout defines it.
        llQr.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_cancel})
    void setClick(View view) {
        this.dismiss();
    }

    @OnClick({R.id.iv_wechat, R.id.iv_weibo, R.id.iv_qq, R.id.iv_qqzone, R.id.iv_link, R.id.iv_qr})
    void onViewClick(View view) {
        // Each branch is chosen by view id; an id not listed falls through to the dismiss at the
        // end.
        switch (view.getId()) {
            case R.id.iv_wechat:
                Wechat.ShareParams shareParamsWechat = new Wechat.ShareParams();
                // With no Wechat client the method returns early, so the dialog stays open and
                // nothing is shared.
                if(!ShareSDK.getPlatform(Wechat.NAME).isClientValid()){
                    ToastUtils.shortShow(context, "请安装微信客户端");
                    return;
                }
                shareParamsWechat.setTitle(shareTitle);
                shareParamsWechat.setTitleUrl(shareUrl);
                shareParamsWechat.setText(shareText);
                // A new Bitmap is decoded from the bundled logo on every tap and passed as raw
                // image data.
                shareParamsWechat.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.om_lorravio_logo));
                shareParamsWechat.setUrl(shareUrl);
                shareParamsWechat.setSite("LorraVio");
                shareParamsWechat.setSiteUrl(shareUrl);
                // SHARE_WEBPAGE sends a link card built from the title, text, image and URL set
                // above.
                shareParamsWechat.setShareType(Platform.SHARE_WEBPAGE);

                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // The listener is set on the platform object just before share, so the toasts
                // report this share's error, success or cancel.
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.shortShow(context, "分享失败");
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortShow(context, "分享成功");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortShow(context, "取消分享");
                    }
                });
                // 执行分享
                wechat.share(shareParamsWechat);

                break;
            case R.id.iv_weibo:
                // This target shares to WechatMoments, using shareText as both title and text,
                // after checking the Wechat client.
                WechatMoments.ShareParams shareParamsMoments = new WechatMoments.ShareParams();
                if(!ShareSDK.getPlatform(Wechat.NAME).isClientValid()){
                    ToastUtils.shortShow(context, "请安装微信客户端");
                    return;
                }
                shareParamsMoments.setTitle(shareText);
                shareParamsMoments.setTitleUrl(shareUrl);
                shareParamsMoments.setText(shareText);
                shareParamsMoments.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.om_lorravio_logo));
                shareParamsMoments.setUrl(shareUrl);
                shareParamsMoments.setShareType(Platform.SHARE_WEBPAGE);

                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.shortShow(context, "分享失败");
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortShow(context, "分享成功");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortShow(context, "取消分享");
                    }
                });
                // 执行分享
                wechatMoments.share(shareParamsMoments);

                break;
            case R.id.iv_qq:
                // Builds QQ parameters with the logo file path and shares without first checking
                // for an installed client.
                QQ.ShareParams shareParamsQQ = new QQ.ShareParams();
                shareParamsQQ.setTitle(shareTitle);
                shareParamsQQ.setTitleUrl(shareUrl);
                shareParamsQQ.setText(shareText);
                shareParamsQQ.setImagePath(logoPath);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.shortShow(context, "分享失败");
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortShow(context, "分享成功");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortShow(context, "取消分享");
                    }
                });
                // 执行分享
                qq.share(shareParamsQQ);
                break;
            case R.id.iv_qqzone:
                // QZone sharing depends on the QQ client; if the client is missing, the dialog
                // stays open.
                if(!ShareSDK.getPlatform(QQ.NAME).isClientValid()){
                    ToastUtils.shortShow(context, "请安装QQ客户端");
                    return;
                }
                QZone.ShareParams shareParamsQZone = new QZone.ShareParams();
                shareParamsQZone.setTitle(shareTitle);
                shareParamsQZone.setTitleUrl(shareUrl);
                shareParamsQZone.setText(shareText);
                shareParamsQZone.setImagePath(logoPath);
                shareParamsQZone.setUrl(shareUrl);
                shareParamsQZone.setSite("LorraVio");
                shareParamsQZone.setSiteUrl(shareUrl);
                Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                qZone.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.shortShow(context, "分享失败");
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortShow(context, "分享成功");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortShow(context, "取消分享");
                    }
                });
                // 执行分享
                qZone.share(shareParamsQZone);
                break;
            case R.id.iv_link:
                // Copies the app URL as plain text and confirms with a toast; no platform is
                // involved.
                ClipboardManager copy = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(shareUrl);
                ToastUtils.shortShow(context, "复制成功，可以发给朋友们了。");
                break;
            case R.id.iv_qr:
                // Opens the QR dialog with the same context; this dialog is dismissed below, which
                // leaves only the QR one showing.
                new ShareAppQrDialog(context).show();
                break;
        }
        // Reached after every branch that did not return early, so a started share, a copy or the
        // opening of the QR dialog all close this dialog.
        this.dismiss();
    }
}
