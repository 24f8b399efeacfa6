/*
 * Sends analytics to TCAgent only while the SDK setting "talking_data" is enabled, and holds the
 * labels used as event ids and page names. Each of onEvent, onPageStart and onPageEnd reads the
 * flag again on every call, so a changed setting applies from the next call. The nested classes
 * only group string constants by screen or feature, and callers pass them as eventId or pageView.
 */
package com.lorravio.omsdk.base;

import android.content.Context;

import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.settings.value.BooleanConfig;
import com.tendcloud.tenddata.TCAgent;

public class TalkingDataConstants {

    /**
     * The setting stored under "talking_data" must be a BooleanConfig, or the cast throws
     * ClassCastException. When the flag is off, the event is dropped and nothing is queued for
     * later.
     */
    public static void onEvent(Context context, String eventId, String label) {
        if (((BooleanConfig) LorraVioSDK.newInstance().setting
                .getConfig("talking_data")).getEnabled()) {
            TCAgent.onEvent(context, eventId, label);
        }
    }

    /**
     * Pair this with onPageEnd on the same pageView. Because each call checks the flag on its own,
     * turning the setting off between the two sends a start with no end.
     */
    public static void onPageStart(Context context, String pageView) {
        if (((BooleanConfig) LorraVioSDK.newInstance().setting
                .getConfig("talking_data")).getEnabled()) {
            TCAgent.onPageStart(context, pageView);
        }
    }

    /**
     * The end is sent only if the flag is on at this moment, whatever it was when the page
     * started.
     */
    public static void onPageEnd(Context context, String pageView) {
        if (((BooleanConfig) LorraVioSDK.newInstance().setting
                .getConfig("talking_data")).getEnabled()) {
            TCAgent.onPageEnd(context, pageView);
        }
    }

    /**
     * 关于
     */
    public static class About {
        /**
         * Event id for the About screen's share-app-with-friends tap.
         */
        public static final String EVENT_ABOUT_SHARE_APP = "关于点击分享APP给好友";
    }

    /**
     * 反馈
     */
    public static class FeedBack {
        /**
         * Event id sent when feedback is submitted.
         */
        public static final String EVENT_FEEDBACK_SUBMISSION = "提交意见反馈";
    }

    /**
     * page 统计
     */
    public static class PageAccess {
        /**
         * Page names for onPageStart and onPageEnd, one for each screen tracked, such as home,
         * video editing, clip, animation scene and movie playback.
         */
        public static final String PAGE_ACCESS_INDEX = "首页";
        public static final String PAGE_ACCESS_VIDEO = "视频功能界面";
        public static final String PAGE_ACCESS_VIDEO_COMBINE = "视频合成页面";
        public static final String PAGE_ACCESS_VIDEO_CLIP = "视频剪辑页面";
        public static final String PAGE_ACCESS_GDX = "动画场景页面";
        public static final String PAGE_ACCESS_FM_RECORD = "有声读物录音页面";
        public static final String PAGE_ACCESS_MY_MOVIE = "我的影片页面";
        public static final String PAGE_ACCESS_MOVIE_PLAY = "影片播放页面";
        public static final String PAGE_ACCESS_CRATE_MOVIE = "创作影片页面";
    }

    /**
     * 场景统计
     */
    public static class Scene {
        /**
         * Button taps while a movie is being made: adding video, album, audio or animation scenes,
         * confirming opening or closing theme styles, saving, and giving up.
         */
        public static final String EVENT_BTN_ADD_VIDEO_CLICK = "添加视频场景按钮点击";
        public static final String EVENT_BTN_ADD_ALBUM_CLICK = "添加相册场景按钮点击";
        public static final String EVENT_BTN_ADD_FM_CLICK = "添加音频场景按钮点击";
        public static final String EVENT_BTN_ADD_GDX_CLICK = "添加动画场景按钮点击";
        public static final String EVENT_BTN_GDX_TOP_CLICK = "点击片头主题风格完成";
        public static final String EVENT_BTN_GDX_END_CLICK = "点击片尾主题风格完成";
        public static final String EVENT_BTN_SAVE_CLICK = "点击影片保存";
        public static final String EVENT_BTN_GIVEUP_CLICK = "点击放弃制作影片";

    }

    /**
     * Download-button taps on material, told apart by where the tap happened: while making a movie
     * or in the material center.
     */
    public static class SC {
        public static final String EVENT_SC_CLICK_DOWNLOAD_BTN_DOING = "制作过程中点击素材下载";
        public static final String EVENT_SC_CLICK_DOWNLOAD_BTN_SC = "素材中心点击素材下载";
    }

    /**
     * 我的影片
     */
    public static class MyMovie {
        /**
         * Actions on the my-movies screen: submitting, sharing, logging in to share, and saving to
         * the album.
         */
        public static final String EVENT_MYMOVIE_SUBMISSION = "我的影片点击投稿";
        public static final String EVENT_MYMOVIE_SHARE2YOYA = "我的影片分享到示例";
        public static final String EVENT_MYMOVIE_SHARE2YOYA_LOGIN = "我的影片分享到示例登录示例账号";
        public static final String EVENT_MYMOVIE_SAVE2ALBUM = "我的影片保存到相册";
    }

    /**
     * 动画场景 GDX
     */
    public static class GdxScene {
        /**
         * Animation-scene actions: unlocking a custom figure by sharing, and inserting music,
         * text, camera shots, backgrounds, figures or custom figures.
         */
        public static final String EVENT_GDX_UNLOCK_CUSTOM_FIGURE = "动画场景自定义人物点击分享解锁";
        public static final String EVENT_GDX_INSERT_BG_MUSIC = "动画场景点击插入背景音乐";
        public static final String EVENT_GDX_INSERT_TEXT = "动画场景点击插入文字";
        public static final String EVENT_GDX_INSERT_CAMERA = "动画场景点击插入镜头";
        public static final String EVENT_GDX_INSERT_BG = "动画场景点击插入背景";
        public static final String EVENT_GDX_INSERT_FIGURE = "动画场景点击插入人物";
        public static final String EVENT_GDX_INSERT_CUSTOM_FIGURE = "动画场景创建自定义人物";
    }

    /**
     * 视频场景
     */
    public static class VideoScene {
        /**
         * Video-scene editing actions, plus separate events for starting a combine and for a
         * combine that succeeded.
         */
        public static final String EVENT_VIDEO_USE_GREEN_SCREEN = "视频场景使用绿幕";
        public static final String EVENT_VIDEO_COMBINE = "视频场景合成视频";
        public static final String EVENT_VIDEO_COMBINE_SUCCESS = "视频场景合成视频成功";
        public static final String EVENT_VIDEO_INSERT_USEB_BEAUTY = "视频场景开启美颜";
        public static final String EVENT_VIDEO_INSERT_TRANSACTIONS = "视频场景插入转场效果";
        public static final String EVENT_VIDEO_INSERT_SUBTITLE = "视频场景插入字幕";
        public static final String EVENT_VIDEO_INSERT_STICKER = "视频场景插入贴纸";
        public static final String EVENT_VIDEO_INSERT_FILTER = "视频场景插入滤镜";
        public static final String EVENT_VIDEO_CROP_VIDEO = "视频场景裁剪视频";

    }

    /**
     * 投稿
     */
    public static class Net {
        /**
         * Steps of the chunked submission upload. Each group goes through the same steps: check
         * whether the file or a chunk is already uploaded, upload a chunk, record the chunk, then
         * merge; the video groups add a cover upload.
         */
        public static final String NET_ZIP_CONTRIBUTE = "投稿ZIp";
        public static final String NET_VIDEO_CONTRIBUTE = "投稿video";
        public static final String NET_YOYA_ZIP_GETONEMOVIISOKAY = "投稿-获取demo_zip路径";
        public static final String NET_YOYA_ZIP_UPLOAD = "投稿-上传demo_zip分片";
        public static final String NET_YOYA_ZIP_MULTIPARTUPLOAD = "投稿-记录demo_zip分片已上传";
        public static final String NET_YOYA_ZIP_COMPLETEMULTIPARTUPLOAD = "投稿-合并demo_zip文件、记录文件已上传";
        public static final String NET_YOYA_ZIP_ISFILEUPLOADED = "投稿-判断demo_zip文件是否上传";
        public static final String NET_YOYA_ZIP_ISCHUNKUPLOADED = "投稿-判断demo_zip分片是否上传";
        public static final String NET_YOYA_ZIP_ONEMOVISAVEMOVIE = "投稿-保存demo_zip到demo";
        public static final String NET_YOYA_VIDEO_GETSHAREURL = "投稿-获取路径demo_video";
        public static final String NET_YOYA_VIDEO_UPLOAD = "投稿-上传demo_video分片";
        public static final String NET_YOYA_VIDEO_MULTIPARTUPLOAD = "投稿-记录demo_video分片已上传";
        public static final String NET_YOYA_VIDEO_COMPLETEMULTIPARTUPLOAD = "投稿-合并demo_video文件、记录文件已上传";
        public static final String NET_YOYA_VIDEO_UPVIDEOCOVER = "投稿-上传demo_video封面";
        public static final String NET_YOYA_VIDEO_ISFILEUPLOADED = "投稿-判断demo_video文件是否上传";
        public static final String NET_YOYA_VIDEO_ISCHUNKUPLOADED = "投稿-判断demo_video分片是否上传";

        /**
         * Same chunk steps for plain zip submissions, without the path-fetch and save steps of the
         * demo_zip group.
         */
        public static final String NET_ZIP_UPLOAD = "投稿-上传zip分片";
        public static final String NET_ZIP_MULTIPARTUPLOAD = "投稿-记录zip分片已上传";
        public static final String NET_ZIP_COMPLETEMULTIPARTUPLOAD = "投稿-合并zip文件、记录文件已上传";
        public static final String NET_ZIP_ISFILEUPLOADED = "投稿-判断zip文件是否上传";
        public static final String NET_ZIP_ISCHUNKUPLOADED = "投稿-判断zip分片是否上传";

        /**
         * Same chunk steps for plain video submissions, including the cover upload.
         */
        public static final String NET_VIDEO_UPLOAD = "投稿-上传video分片";
        public static final String NET_VIDEO_MULTIPARTUPLOAD = "投稿-记录video分片已上传";
        public static final String NET_VIDEO_COMPLETEMULTIPARTUPLOAD = "投稿-合并video文件、记录文件已上传";
        public static final String NET_VIDEO_UPVIDEOCOVER = "投稿-上传video封面";
        public static final String NET_VIDEO_ISFILEUPLOADED = "投稿-判断video文件是否上传";
        public static final String NET_VIDEO_ISCHUNKUPLOADED = "投稿-判断video分片是否上传";

    }
}
