// Stand-in for ShareSDK's Platform: checks the client app is installed and reports a share to the listener; it sends nothing.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** True when the platform's client (WeChat for the Wechat platforms, else QQ) is installed. */
    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(name.startsWith("Wechat") ? "com.tencent.mm" : "com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This sends nothing and calls onComplete at once with an empty map when the client is
     * installed, unlike ShareSDK, which hands the content to that client and reports the result
     * later.
     */
    public void share(ShareParams params) {
        if (listener == null) return;
        if (isClientValid()) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
        }
    }

    public static class ShareParams {
        String title, titleUrl, text, imagePath, url, site, siteUrl;
        Bitmap imageData;
        int shareType;

        public void setTitle(String title) { this.title = title; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setText(String text) { this.text = text; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setUrl(String url) { this.url = url; }
        public void setSite(String site) { this.site = site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
