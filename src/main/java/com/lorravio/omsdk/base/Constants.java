/*
 * Supplies fixed data for the editor screens: request codes, the scene size, three behavior action
 * tables, tab lists that pair a title with a fragment, green-screen background entries, custom
 * figure parts, and lookups from an lxCode to a catalog name. The list builders return a new list
 * on each call. getBehaviorDatas hands out the static behavior arrays, keyed by the same three
 * labels that getBehaviorTypeList uses for its tabs. getCatalogName routes a model to the role,
 * scene or prop lookup by its runtime type.
 */
package com.lorravio.omsdk.base;

import android.graphics.Point;
import android.util.Pair;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.models.CustomFigureBody;
import com.lorravio.omsdk.models.CustomFigureHead;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.models.draft.VideoGSBgDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.albummovie.FigureFragment;
import com.lorravio.omsdk.modules.albummovie.PhotoIntervalFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BehaviorFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.CustomFigureFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.CustomPropFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.RoleBackgroundFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundFragment2;
import com.lorravio.omsdk.modules.videomovie.sticker.BackgroundStickerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录一些常量
 *
 */

public class Constants {
    /**
     * Request codes 0, 1 and 2 are distinct, so a result callback can tell which of the three
     * launches it answers.
     */
    public static final int REQ_CODE_MYMOVI_TO_LOGINA = 0;
    public static final int REQ_CODE_MYMOVI_TO_COLUM = 1;
    public static final int REQ_CODE_MYMOVI_TO_YOYALOGINA = 2;
    /**
     * Scene canvas of 1280 by 720. The reference is final, but android.graphics.Point has writable
     * x and y fields, so a write through it would change the size that every user sees.
     */
    public static final Point SCENE_SIZE = new Point(1280, 720);
    /**
     * These three labels are compile-time constants, which lets getBehaviorDatas use them as case
     * labels. They are also the tab titles and fragment arguments in getBehaviorTypeList, so
     * renaming one changes both.
     */
    public static final String BEHAVIOR_COMMON = "常用动作";
    public static final String BEHAVIOR_SKELETON = "肢体类";
    public static final String BEHAVIOR_MOTION = "情绪类";
    /**
     * Each Pair holds either a plain action id String or an ActionKey of pose and action, followed
     * by the display label, so readers must check the first element's type before casting. For
     * example ActionKey("sit", "talk") is labelled 坐-说话, while the bare "talk" is 说话.
     */
    private static final Pair[] BEHAVIOR_COMMON_ACTIONS = new Pair[] {
            new Pair<>("talk", "说话"),
            new Pair<>("sit", "坐下"),
            new Pair<>(new ActionKey("sit", "talk"), "坐-说话"),
            new Pair<>("idle", "站立"),
            new Pair<>("walk", "原地走"),
            new Pair<>(new ActionKey("walk", ""), "走路"),
            new Pair<>("jump", "跳跃"),
            new Pair<>("daceing", "跳舞"),
            new Pair<>("run", "原地跑"),
            new Pair<>(new ActionKey("run", ""), "跑步"),
            new Pair<>("creep", "蹑手蹑脚"),
            new Pair<>(new ActionKey("creep", ""), "蹑手蹑脚地走"),
            new Pair<>("writing", "写字"),
            new Pair<>(new ActionKey("sit", "writing"), "坐-写字"),
            new Pair<>("bye", "再见"),
            new Pair<>("eat", "吃东西"),
            new Pair<>("greet", "打招呼"),
            new Pair<>(new ActionKey("sit", "greet"), "坐-打招呼"),
            new Pair<>("phonecall", "打电话"),
            new Pair<>(new ActionKey("sit", "phonecall"), "坐-打电话"),
            new Pair<>("typing", "打字"),
            new Pair<>(new ActionKey("sit", "typing"), "坐-打字"),
    };
    /**
     * Same mixed layout as the common table; the last entry is an ActionKey whose action is the
     * empty string.
     */
    private static final Pair[] BEHAVIOR_SKELETON_ACTIONS = new Pair[] {
            new Pair<>("applause", "鼓掌"),
            new Pair<>(new ActionKey("sit", "applause"), "坐-鼓掌"),
            new Pair<>("scratching", "挠头"),
            new Pair<>(new ActionKey("sit", "scratching"), "坐-挠头"),
            new Pair<>("tremble", "发抖"),
            new Pair<>("gasp", "喘气"),
            new Pair<>("praise", "夸奖"),
            new Pair<>("lookUp", "抬头"),
            new Pair<>("lookDown", "低头"),
            new Pair<>("holdSomething", "抱东西"),
            new Pair<>("takeSomething", "拿东西"),
            new Pair<>("giveSomething", "给东西"),
            new Pair<>("throwSomething", "扔东西"),
            new Pair<>("openArms", "张开手臂"),
            new Pair<>("leftHandAkimbo", "左手叉腰"),
            new Pair<>("rightHandAkimbo", "右手叉腰"),
            new Pair<>("akimbo", "两手叉腰"),
            new Pair<>("pointed", "指着（人或东西）"),
            new Pair<>("raiseLeftHand", "举左手"),
            new Pair<>("raiseRightHand", "举右手"),
            new Pair<>("raiseHands", "举双手"),
            new Pair<>("loosen", "摊手"),
            new Pair<>("wave", "挥手"),
            new Pair<>("faceInHands", "双手捂脸"),
            new Pair<>("yawn", "打哈欠"),
            new Pair<>("sneeze", "打喷嚏"),
            new Pair<>("bend", "弯腰"),
            new Pair<>("squat", "蹲下"),
            new Pair<>("deepBreathing", "深呼吸"),
            new Pair<>("lie", "倒地/躺"),
            new Pair<>("bainian", "拜年"),
            new Pair<>(new ActionKey("sit", "bainian"), "坐-拜年"),
            new Pair<>(new ActionKey("worryrun", ""), "着急的跑"),
    };
    /**
     * Same mixed String or ActionKey layout as the other two tables, returned when
     * getBehaviorDatas is given BEHAVIOR_MOTION.
     */
    private static final Pair[] BEHAVIOR_MOTION_ACTIONS = new Pair[] {
            new Pair<>("agree", "同意"),
            new Pair<>(new ActionKey("sit", "agree"), "坐-同意"),
            new Pair<>("noagree", "不同意"),
            new Pair<>(new ActionKey("sit", "noagree"), "坐-不同意"),
            new Pair<>("think", "思考"),
            new Pair<>(new ActionKey("sit", "think"), "坐-思考"),
            new Pair<>("smile", "笑"),
            new Pair<>(new ActionKey("sit", "smile"), "坐-笑"),
            new Pair<>("nothappy", "不开心"),
            new Pair<>("doubt", "疑问"),
            new Pair<>("cry", "哭"),
            new Pair<>("disaffection", "不满"),
            new Pair<>("implore", "哀求"),
            new Pair<>("angry", "生气"),
            new Pair<>("sigh", "叹气"),
            new Pair<>("aggrieve", "委屈"),
            new Pair<>("amaze", "吃惊"),
            new Pair<>("minzuiSmile", "抿嘴笑"),
            new Pair<>("snicker", "坏笑"),
            new Pair<>("questionstalk", "疑问说话"),
            new Pair<>("excitedtalk", "激动说话"),
            new Pair<>("snickertalk", "坏笑说话"),
            new Pair<>("pointedtalk", "指着某处说话"),
            new Pair<>("walktalk", "边走边说"),
            new Pair<>("shytalk", "害羞说话"),
            new Pair<>("happylaugh", "开心大笑"),
            new Pair<>("helpless", "无奈"),
            new Pair<>("shy", "害羞"),
            new Pair<>("excited", "激动"),
            new Pair<>(new ActionKey("fastwalk", ""), "快速走"),
            new Pair<>("leaningforward", "向前探身"),
    };

    /**
     * Builds three sticker tabs in a fixed order: default with type 1, then custom, then
     * downloaded. The spaces around each title are part of the title text.
     */
    public static List<ViewpageModel> getVideoStickerList() {
        List<ViewpageModel> models = new ArrayList<>();
        models.add(new ViewpageModel("    默认    ", BackgroundStickerFragment.newInstance(1)));
        models.add(new ViewpageModel("    自定义    ", BackgroundStickerFragment.newInstance(VideoStickerDraftModel.TYPE_CUSTOM)));
        models.add(new ViewpageModel("    已下载    ", BackgroundStickerFragment.newInstance(VideoStickerDraftModel.TYPE_DOWNLOAD)));
        return models;
    }

    /**
     * Returns 13 entries in this order: a 自定义 entry with no thumbnail or drawable set, then
     * backgrounds 21 to 23, then 1 to 9. Every entry after the first uses the launcher icon as
     * bgDrawableInt and gets a thumbnail path under greenscreen/.
     */
    public static List<VideoGSBgDraftModel> getVideoGSBackgroundList() {
        List<VideoGSBgDraftModel> models = new ArrayList<>();
        VideoGSBgDraftModel backgroundModel = new VideoGSBgDraftModel();
        backgroundModel.name = "自定义";
        models.add(backgroundModel);
        // Numbers 21 to 23 need no padding: i = 22 gives greenscreen/bg_gs_22.jpg.
        for (int i = 21; i <= 23; i++) {
            backgroundModel = new VideoGSBgDraftModel();
            backgroundModel.name = "背景" + i;
            backgroundModel.bgDrawableInt = R.mipmap.om_ic_launcher;
            String thumbnail = "greenscreen/";
            thumbnail += "bg_gs_";
            thumbnail += i;
            thumbnail += ".jpg";
            backgroundModel.thumbnailUrl = thumbnail;
            models.add(backgroundModel);
        }
        for (int i = 1; i <= 9; i++) {
            backgroundModel = new VideoGSBgDraftModel();
            backgroundModel.name = "背景" + i;
            backgroundModel.bgDrawableInt = R.mipmap.om_ic_launcher;

            String thumbnail = "greenscreen/";
            // Single-digit numbers are zero padded to two digits, so i = 3 gives the label 背景3 but
            // the path greenscreen/bg_gs_03.jpg.
            if(i <10) {
                thumbnail += "bg_gs_0";
                thumbnail += i;
                thumbnail += ".jpg";
            }else{
                thumbnail += "bg_gs_";
                thumbnail += i;
                thumbnail += ".jpg";
            }
            backgroundModel.thumbnailUrl = thumbnail;
            models.add(backgroundModel);
        }
        return models;
    }

    /**
     * Checks the runtime subclass in the order role, scene, prop. Any other subclass, or null
     * (which fails every instanceof test), yields the empty string. A null lxCode on a matching
     * model throws NullPointerException, because switching on a null String does.
     */
    public static String getCatalogName(ScModel model) {
        if (model instanceof RoleScModel) {
            return getRoleCatalogName(model.getLxCode());
        }
        if (model instanceof SceneScModel) {
            return getSceneCatalogName(model.getLxCode());
        }
        if (model instanceof PropScModel) {
            return getPropCatalogName(model.getLxCode());
        }
        return "";
    }

    /**
     * Both tabs take SFL002001, the code that getRoleCatalogName maps to 经典, matching the first
     * tab's title.
     */
    public static List<ViewpageModel> getPersonRightList() {
        List<ViewpageModel> models = new ArrayList<>();
        models.add(new ViewpageModel("经典", RoleBackgroundFragment.newInstance("SFL002001")));
        models.add(new ViewpageModel("自定义人物", CustomFigureFragment.newInstance("SFL002001")));
        return models;
    }

    public static ViewpageModel getCustomPropRightFragment(){
        return new ViewpageModel("自定义道具", CustomPropFragment.newInstance("Custom"));
    }

    public static List<ViewpageModel> getPropList() {
        List<ViewpageModel> models = new ArrayList<>();
        // SFL003013007 is the code that getPropCatalogName maps to 教学用品, the same text as this
        // tab's title.
        models.add(new ViewpageModel("教学用品", BackgroundFragment2.newInstance("SFL003013007")));
        models.add(new ViewpageModel("自定义道具", CustomPropFragment.newInstance("Custom")));
        return models;
    }

    /**
     * id goes to the theme tab and name goes to the slide interval tab, in that order.
     */
    public static List<ViewpageModel> getThemeList(String id, String name) {
        List<ViewpageModel> themeList = new ArrayList<>();
        themeList.add(new ViewpageModel("主题", FigureFragment.newInstance(id)));
        themeList.add(new ViewpageModel("幻灯片时间", PhotoIntervalFragment.newInstance(name)));
        return themeList;
    }

    /**
     * Returns three heads with the placeholder at index 0. The two real heads leave id unset and
     * carry an assets path, while the placeholder has no assetsUrl. This list has one more entry
     * than getAllCustomFigureBody returns, so the indices of the two lists do not line up.
     */
    public static List<CustomFigureHead> getAllCustomFigureHead() {
        List<CustomFigureHead> heads = new ArrayList<>();

        CustomFigureHead head0 = new CustomFigureHead();
        head0.id = "-1"; // 空头模拟一个ID

        CustomFigureHead head1 = new CustomFigureHead();
        head1.assetsUrl = "custom_figure/head/boy_head_01.png";

        CustomFigureHead head2 = new CustomFigureHead();
        head2.assetsUrl = "custom_figure/head/girl_head_01.png";


        heads.add(head0);
        heads.add(head1);
        heads.add(head2);
        return heads;
    }

    /**
     * Two bodies, boy then girl, each given by an asset path through the constructor; there is no
     * empty entry here.
     */
    public static List<CustomFigureBody> getAllCustomFigureBody() {
        List<CustomFigureBody> bodies = new ArrayList<>();

        CustomFigureBody body1 = new CustomFigureBody("custom_figure/body/boy_body_01.png");
        CustomFigureBody body2 = new CustomFigureBody("custom_figure/body/girl_body_01.png");


        bodies.add(body1);
        bodies.add(body2);
        return bodies;
    }

    /**
     * Pose-plus-action key used in the behavior tables. It does not override equals or hashCode,
     * so two keys with the same fields are unequal, and any match has to compare pose and action
     * directly.
     */
    public static class ActionKey {
        public String pose;
        public String action;

        public ActionKey(String pose, String action) {
            this.pose = pose;
            this.action = action;
        }
    }

    /**
     * Returns the shared static array itself, so a write into it alters what later callers get. An
     * unknown type gives null, and a null type throws NullPointerException in the switch.
     */
    public static Pair[] getBehaviorDatas(String type) {
        Pair[] models = null;
        switch (type) {
            case BEHAVIOR_COMMON:
                models = BEHAVIOR_COMMON_ACTIONS;
                break;
            case BEHAVIOR_SKELETON:
                models = BEHAVIOR_SKELETON_ACTIONS;
                break;
            case BEHAVIOR_MOTION:
                models = BEHAVIOR_MOTION_ACTIONS;
                break;
            default:
                break;
        }
        return models;
    }

    /**
     * Each tab uses the same label as its title and as its BehaviorFragment argument, and each
     * label is one of the keys that getBehaviorDatas accepts.
     */
    public static List<ViewpageModel> getBehaviorTypeList() {
        List<ViewpageModel> models = new ArrayList<>();
        models.add(new ViewpageModel(BEHAVIOR_COMMON, BehaviorFragment.newInstance(BEHAVIOR_COMMON)));
        models.add(new ViewpageModel(BEHAVIOR_SKELETON, BehaviorFragment.newInstance(BEHAVIOR_SKELETON)));
        models.add(new ViewpageModel(BEHAVIOR_MOTION, BehaviorFragment.newInstance(BEHAVIOR_MOTION)));
        return models;
    }


    // 场景分类
    public static String getSceneCatalogName(String lxCode) {
        // Known scene codes map to a category name. Any other code falls back to 默认, unlike the
        // role and prop lookups, which return an empty string. A null code throws
        // NullPointerException.
        String name = "";
        switch (lxCode) {
            case "SFL001001003":
                name = "户外";
                break;
            case "SFL001001006":
                name = "场所";
                break;
            case "SFL001001004":
                name = "校园";
                break;
            case "SFL001001005":
                name = "家居";
                break;
            case "SFL001007002":
                name = "片头片尾";
                break;
            default:
                name = "默认";
                break;
        }
        return name;
    }

    // 角色分类
    public static String getRoleCatalogName(String lxCode) {
        // An unknown code leaves name empty, so getCatalogName returns "" for it; for example
        // SFL002010 gives 欧美日韩, but SFL002002 gives "".
        String name = "";
        switch (lxCode) {
            case "SFL002001":
                name = "经典";
                break;
            case "SFL002010":
                name = "欧美日韩";
                break;
            case "SFL002004":
                name = "三国";
                break;
            case "SFL002005":
                name = "水浒";
                break;
            case "SFL002006":
                name = "西游";
                break;
        }
        return name;
    }

    // 道具分类
    public static String getPropCatalogName(String lxCode) {
        // As in the role lookup, an unlisted code returns the empty string rather than a default
        // label.
        String name = "";
        switch (lxCode) {
            case "SFL003013007":
                name = "教学用品";
                break;
            case "SFL003012":
                name = "餐饮美食";
                break;
            case "SFL003011":
                name = "交通运输";
                break;
            case "SFL003005":
                name = "动物世界";
                break;
            case "SFL003105":
                name = "运动娱乐";
                break;
            case "SFL003999":
                name = "环保材料";
                break;
        }
        return name;
    }

    // 恒定动作
    public static Map<String, String> getMotionMap() {
        // Builds a new HashMap on each call, so a caller may change it without affecting others.
        // Sitting variants use a sit_ prefix joined with an underscore rather than an ActionKey.
        // sit_talk maps to 坐-说话, the same label ActionKey("sit", "talk") has in the common table,
        // while plain talk reads 站-说话 here but 说话 there.
        Map<String, String> motionMap = new HashMap<String, String>();
        motionMap.put("idle", "站立");
        motionMap.put("sit", "坐下");
        motionMap.put("walk", "走路");
        motionMap.put("talk", "站-说话");
        motionMap.put("sit_talk", "坐-说话");
        motionMap.put("smile", "站-笑");
        motionMap.put("sit_smile", "坐-笑");
        motionMap.put("think", "站-思考");
        motionMap.put("sit_think", "坐-思考");
        motionMap.put("agree", "站-同意");
        motionMap.put("noagree", "站-不同意");
        motionMap.put("sit_agree", "坐-同意");
        motionMap.put("sit_noagree", "坐-不同意");
        motionMap.put("greet", "站-打招呼");
        motionMap.put("sit_greet", "坐-打招呼");
        motionMap.put("writing", "站-写字");
        motionMap.put("sit_writing", "坐-写字");
        return motionMap;

    }

}
