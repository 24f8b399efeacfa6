// Stand-in for the WeChat SDK's WXAppExtendObject: app-defined message content.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
