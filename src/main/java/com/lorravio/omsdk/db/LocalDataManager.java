/*
 * Acts as the process-wide hub for local data. It holds the DAOs for scenes, props, roles, music,
 * movies and radio stations, builds the tab lists (title plus fragment) shown in the UI, installs
 * the bundled h5player, and caches bitmaps, role motion models and action models read from disk.
 * On a background thread, initLocalAssets prepares the storage folders and unpacks the bundled
 * assets.zip when no local.config exists. It then imports the config's entries into the database,
 * based on how the bundled and installed versions compare. initDb has to run first, because the
 * import and several lookups use the context and the DAO fields directly. The caches are plain
 * maps filled on first use, except the motion map, which is synchronized because an AsyncTask
 * writes it.
 */
package com.lorravio.omsdk.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.dao.MusicDao;
import com.lorravio.omsdk.db.dao.PropDao;
import com.lorravio.omsdk.db.dao.RadioStationDao;
import com.lorravio.omsdk.db.dao.RoleDao;
import com.lorravio.omsdk.db.dao.SceneDao;
import com.lorravio.omsdk.db.model.ActionTypeModel;
import com.lorravio.omsdk.db.model.AllActionModel;
import com.lorravio.omsdk.db.model.LocalAssetConfigModel;
import com.lorravio.omsdk.db.model.MusicScModel;
import com.lorravio.omsdk.db.model.OneActionModel;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.db.model.SkeletonAndTextureModel;
import com.lorravio.omsdk.db.model.SvgToPng;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.models.PlayerVerInfo;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundRightFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundRightFragment2;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundFragment2;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.SolidColorFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.CustomPropFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.RoleBackgroundFragment;
import com.lorravio.omsdk.modules.videomovie.studio.BackgroundFragment;
import com.lorravio.omsdk.modules.videomovie.studio.CutoutFragment;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.YoyaZip4jUtils;
import com.lorravio.omsdk.utils.io.SpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供本地数据操 <br/>
 */
public class LocalDataManager {

    /**
     * Callback for getRoleMotionModelByRoleId. It fires on the main thread from
     * ReadMotionAsyncTask.onPostExecute, only when the model was not already cached, and receives
     * null when no file was found or parsing failed.
     */
    public interface OnGetRoleMotionModel {
        public void onGetRoleMotionModel(RoleMotionModel model);
    }

    /**
     * Set false at the start of the initLocalAssets worker and true at its end, and read by
     * hasFinishInitData. It turns true once the database import is done, while the action models
     * started by asyncInitAllAction may still be loading.
     */
    private boolean mHasInitData = false;
    /**
     * Guards against a second import thread. initLocalAssets sets it under the monitor before
     * starting the thread, and the thread clears it when done, so calls made meanwhile are ignored
     * rather than queued.
     */
    private boolean mIsInitDataThreadRunning = false;
    /**
     * Catalog codes of scene groups that came from nested "json" entries in
     * updateAssetIfNecessory; a code already present is not added again.
     */
    private List<String> mAdditionalSceneName = new ArrayList<String>();
    private MusicDao mMusicDao;
    private Context mContext;
    private RadioStationDao mRadioStationDao;

    private RoleDao mRoleDao;

    /**
     * Created lazily by getInstance and cleared by destory, after which getInstance builds a new
     * instance with no context that needs initDb again.
     */
    private static LocalDataManager sInstance;
    /**
     * Scene tabs keyed by catalog code, added by addSceneTypeIfNecessory and by the asset import.
     * An existing key is never replaced, so the first title registered for a catalog wins.
     */
    private Map<String, ViewpageModel> mSceneNameToViewpageModel = new HashMap<String, ViewpageModel>();
    /**
     * Fixed scene tab list, built once by getBgViewPageModel and returned by reference on every
     * call.
     */
    private List<ViewpageModel> mSceneNameToViewpageModels = new ArrayList<ViewpageModel>();
    private SceneDao mSceneDao;
    private PropDao mPropDao;
    private SceneScModel mTopEndScModel;
    /**
     * Cache for getProtoTypeRoleModel. It holds only non-custom roles that were found; misses are
     * not stored.
     */
    private Map<String, RoleScModel> mIdToRoleScModel = new HashMap<String, RoleScModel>();
    private DataBaseHelper mDbHelper;
    /**
     * Built once by getPersonRightList; null means it has not been built yet.
     */
    private List<ViewpageModel> mPersonRightList;
    private SceneScModel mDefaultScModel;
    /**
     * Keys are action ids and values are action names, as filled by asyncInitAllAction. The map
     * stays empty until that background task has run.
     */
    private Map<String, String> mMotionTypeToId = new HashMap<String, String>();
    private List<String> mAdditionalPropName = new ArrayList<String>();
    private Map<String, ViewpageModel> mPropNameToViewpageModel = new HashMap<String, ViewpageModel>();
    private List<ViewpageModel> mPropViewpageModels = new ArrayList<ViewpageModel>();
    /**
     * Roles grouped by the catalog name from Constants.getCatalogName. departRoleByName fills it
     * once and never refreshes it, so roles added to the database later do not appear in the
     * grouping.
     */
    private Map<String, List<RoleScModel>> mNameToRoleScModel = new HashMap<String, List<RoleScModel>>();
    private MovieDao mMovieDao;

    /**
     * Threshold for the bundled asset version. Below it, setUpLocalMaterialToDb wipes the material
     * directory and the four material tables and reinstalls everything from assets.zip.
     */
    private int ALL_CLEAR_VERSIONf = 20170118;
    /**
     * Threshold for the installed local.config version. At or above it, a version change is
     * handled by unzipping again over the existing files and applying the config's change list,
     * instead of a full wipe.
     */
    private int ADD_CHANGE_VERSION = 20170704;

    /**
     * Set by setUpLocalMaterialToDb before the import. When true, top-level entries already in the
     * database are left alone; when false, they are overwritten with the new values. The branch
     * for a too-old bundled version does not set it, so there it keeps its previous value, true by
     * default.
     */
    private boolean mIsSameVersion = true;


    /**
     * Decoded bitmaps keyed by file path. getBitmap fills it and destory recycles its contents;
     * entries are never evicted.
     */
    private Map<String, Bitmap> mPathToBitmap = new HashMap<String, Bitmap>();

    private LocalDataManager() {
    }

    /**
     * Builds a new two-tab list with fresh fragments on every call, unlike the scene and prop tab
     * lists, which are cached.
     */
    public List<ViewpageModel> getVSCutoutViewPageModel() {
        List<ViewpageModel> list = new ArrayList<ViewpageModel>();
        list.add(new ViewpageModel("抠图颜色", CutoutFragment.newInstance(6)));
        list.add(new ViewpageModel("背景选择", BackgroundFragment.newInstance(7)));
        return list;
    }

    public List<ViewpageModel> getVSPropViewPageModel() {
        List<ViewpageModel> list = new ArrayList<ViewpageModel>();
        list.add(new ViewpageModel("全部", com.lorravio.omsdk.modules.videomovie.studio.BackgroundFragment2.newInstance(6)));
        return list;
    }


    /**
     * Fills the cached list only when it is empty, so the four tabs are created once per instance.
     * All callers share, and can modify, the same list.
     */
    public List<ViewpageModel> getBgViewPageModel() {
        if (mSceneNameToViewpageModels.isEmpty()) {
            mSceneNameToViewpageModels.add(new ViewpageModel("默认", BackgroundRightFragment.newInstance("scene_default")));
            mSceneNameToViewpageModels.add(new ViewpageModel("纯色背景", SolidColorFragment.newInstance("")));
            mSceneNameToViewpageModels.add(new ViewpageModel("自定义", com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundFragment.newInstance("Custom")));
            mSceneNameToViewpageModels.add(new ViewpageModel("已下载", BackgroundRightFragment.newInstance("down")));
        }
        return mSceneNameToViewpageModels;
    }


    /**
     * Same pattern as getBgViewPageModel: five fixed prop tabs, built on the first call and shared
     * afterwards.
     */
    public List<ViewpageModel> getPropViewPageModel() {
        if (mPropViewpageModels.isEmpty()) {
            mPropViewpageModels.add(new ViewpageModel("默认", BackgroundFragment2.newInstance("prop_default")));
            mPropViewpageModels.add(new ViewpageModel("动态贴纸", BackgroundRightFragment2.newInstance(1)));
            mPropViewpageModels.add(new ViewpageModel("环保材料", BackgroundFragment2.newInstance("SFL003999")));
            mPropViewpageModels.add(new ViewpageModel("自定义道具", CustomPropFragment.newInstance("Custom")));
            mPropViewpageModels.add(new ViewpageModel("已下载", BackgroundFragment2.newInstance("down")));
        }
        return mPropViewpageModels;
    }

    /**
     * Returns the cached bitmap when the path was seen before. A missing file returns null without
     * caching, so a later call retries. A file that exists but fails to decode caches null, and
     * that null is returned for the path from then on.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        if (mPathToBitmap.containsKey(path)) {
            bitmap = mPathToBitmap.get(path);
        } else {
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
                mPathToBitmap.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The three is*Action methods only forward to static checks on ActionTypeModel; they do not
     * use mActionTypeModel.
     */
    public boolean isTalkAction(String type) {
        return ActionTypeModel.isTalkModel(type);
    }

    public boolean isMoveAction(String type) {
        return ActionTypeModel.isMoveModel(type);
    }

    public boolean isLesiAction(String type) {
        return ActionTypeModel.isLesiModel(type);
    }

    /**
     * Written by getRoleMotionModelByRoleId, but each ReadMotionAsyncTask keeps its own listener,
     * and that is the one it calls back.
     */
    private OnGetRoleMotionModel mOnGetRoleMotionModel;

    /**
     * 通过角色ID获取一个角色对应的动作模型 <br/>
     */
    public RoleMotionModel getRoleMotionModelByRoleId(String basepath, String roleId, OnGetRoleMotionModel listener) {
        // A cache hit returns the model at once, and the listener is not called. A miss returns
        // null and starts ReadMotionAsyncTask, which later delivers the result to the listener.
        // basepath is prefixed directly to the role id, so it must end with a separator; for
        // example, basepath "/m/" and id "r1" read "/m/r1.json", else "/m/r1.txt".
        mOnGetRoleMotionModel = listener;
        RoleMotionModel roleMotionModel = null;
        if (mRoleIdToMotionModel.containsKey(roleId)) {
            roleMotionModel = mRoleIdToMotionModel.get(roleId);
        } else {
            ReadMotionAsyncTask task = new ReadMotionAsyncTask(listener, roleId);
            task.execute(new String[]{basepath, roleId});
        }
        return roleMotionModel;
    }

    /**
     * Synchronized because ReadMotionAsyncTask writes it from a background thread while callers
     * read it on their own thread.
     */
    private Map<String, RoleMotionModel> mRoleIdToMotionModel = Collections.synchronizedMap(new HashMap<String, RoleMotionModel>());
    private Gson mGson = new Gson();

    /**
     * Loads one role's motion file off the main thread. strings[0] is the base path and strings[1]
     * the role id, the same id held in mRoleId.
     */
    private class ReadMotionAsyncTask extends AsyncTask<String, Integer, RoleMotionModel> {

        OnGetRoleMotionModel mOnGetRoleMotionModel;
        String mRoleId;

        public ReadMotionAsyncTask(OnGetRoleMotionModel onGetRoleMotionModel, String roleId) {
            mOnGetRoleMotionModel = onGetRoleMotionModel;
            mRoleId = roleId;
        }

        @Override
        protected RoleMotionModel doInBackground(String... strings) {
            RoleMotionModel roleMotionModel = null;
            // The .json file is tried first; the .txt file is used only when the .json one is
            // missing.
            String path = strings[0] + mRoleId + ".json";
            File file = new File(path);
            if (!file.exists()) {
                path = strings[0] + mRoleId + ".txt";
                file = new File(path);
            }
            if (file.exists()) {
                String json = FileUtil.readFile(file);
                try {
                    roleMotionModel = mGson.fromJson(json, RoleMotionModel.class);
                } catch (Exception e) {
                    LogUtil.e("LorraVio", "role motion analyze error");
                    e.printStackTrace();
                }
                // A parse failure leaves roleMotionModel null, and that null is stored, so later
                // calls see the id as cached and get null without starting another task. When
                // neither file exists, nothing is stored and the next call reads the files again.
                mRoleIdToMotionModel.put(strings[1], roleMotionModel);
            }
            // Reads the result back from the map, so when no file exists the result is whatever
            // another task stored for this id, otherwise null.
            roleMotionModel = mRoleIdToMotionModel.get(strings[1]);
            return roleMotionModel;
        }

        @Override
        protected void onPostExecute(RoleMotionModel roleMotionModel) {
            if (mOnGetRoleMotionModel != null) {
                mOnGetRoleMotionModel.onGetRoleMotionModel(roleMotionModel);
            }
        }
    }

    private AllActionModel mAllActionModel;
    /**
     * Cache for getOneActionModel, filled lazily from per-action json files.
     */
    private Map<String, OneActionModel> mIdToActionModels = new HashMap<String, OneActionModel>();

    public AllActionModel getAllActionModel() {
        return mAllActionModel;
    }

    /**
     * Serves from mIdToRoleScModel. Otherwise it scans every row from mRoleDao for a non-custom
     * role with a matching id and caches it. Custom roles are never returned, and an unknown id
     * costs a full query on every call. It uses mRoleDao directly, so initDb must already have
     * run.
     */
    public RoleScModel getProtoTypeRoleModel(String roleId) {
        RoleScModel roleScModel = null;
        if (mIdToRoleScModel.containsKey(roleId)) {
            roleScModel = mIdToRoleScModel.get(roleId);
        } else {
            List<RoleScModel> list = mRoleDao.queryAll();
            if (list != null) {
                for (RoleScModel model : list) {
                    if (!model.isCustome()) {
                        if (model.getId().equals(roleId)) {
                            mIdToRoleScModel.put(roleId, model);
                            roleScModel = model;
                            break;
                        }
                    }
                }
            }
        }
        return roleScModel;
    }

    public ActionTypeModel getmActionTypeModel() {
        return mActionTypeModel;
    }

    public OneActionModel getOneActionModel(String actionId, String actionDirection) {
        // The cache is keyed by actionId alone, so the same actionId under a different actionDirection
        // returns the first model loaded. A null parse result is cached as well.
        if (!mIdToActionModels.containsKey(actionId)) {
            // The direction is a subfolder of ALL_ACTION_PATH: direction "left" and id "a1" read
            // ALL_ACTION_PATH + "left/a1.json".
            String path = FilePathManager.ALL_ACTION_PATH + actionDirection + "/" + actionId + ".json";
            String json = FileUtil.readFile(new File(path));
            OneActionModel model = mGson.fromJson(json, OneActionModel.class);
            mIdToActionModels.put(actionId, model);
        }
        return mIdToActionModels.get(actionId);
    }

    public SkeletonAndTextureModel parseSkeAndTexModel(String json) {
        return mGson.fromJson(json, SkeletonAndTextureModel.class);
    }

    private ActionTypeModel mActionTypeModel;

    /**
     * Looks up the name for an action id and logs the map size on every call. It returns null
     * until asyncInitAllAction has filled the map.
     */
    public String getActionNameById(String id) {
        LogUtil.e("DesignSceneBizTest", "id:" + id + " size:" + mMotionTypeToId.size());
        return mMotionTypeToId.get(id);
    }

    /**
     * Skipped once mAllActionModel is set. The task assigns the fields inside doInBackground and
     * has no onPostExecute, so callers get no completion signal. If AllAction.json is missing, the
     * field stays null and the next call starts another attempt.
     */
    public void asyncInitAllAction() {
        if (mAllActionModel == null) {
            AsyncTask<Integer, String, AllActionModel> allActionAsyncTask = new AsyncTask<Integer, String, AllActionModel>() {
                @Override
                protected AllActionModel doInBackground(Integer... integers) {
                    String path = FilePathManager.ALL_ACTION_PATH + "AllAction.json";
                    File file = new File(path);
                    if (file.exists()) {
                        String json = FileUtil.readFile(file);
                        mAllActionModel = mGson.fromJson(json, AllActionModel.class);
                        if (!(mAllActionModel == null)) {
                            // Cleared before refilling so a reload leaves no stale ids; each list
                            // entry maps its id to its name.
                            mMotionTypeToId.clear();
                            for (AllActionModel.DataBean.AssListBean.ListBean list : mAllActionModel.getData().getAssList().getList()) {
                                mMotionTypeToId.put(list.getId(), list.getName());
                            }
                        }
                    } else {
                        LogUtil.e("without all action json.");
                    }

                    // actionTypes.json comes from the APK assets, not from the material directory,
                    // and is read even when AllAction.json is absent.
                    try {
                        InputStream is = mContext.getAssets().open("DBRoleAction/actionTypes.json");
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(is));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        try {
                            // Lines are joined without separators, which does not affect JSON
                            // parsing.
                            while ((line = bufferedReader.readLine()) != null) {
                                builder.append(line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the asset stream even if readLine fails
                            // midway.
                            bufferedReader.close();
                        }
                        String json = builder.toString();
                        mActionTypeModel = mGson.fromJson(json, ActionTypeModel.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return mAllActionModel;
                }
            };
            allActionAsyncTask.execute(new Integer[]{0});
        }


    }

    /**
     * Recycles every cached bitmap, drops the singleton and closes the database held by mDbHelper.
     * The recycled bitmaps stay in this discarded instance's map, and any caller still holding one
     * holds a recycled bitmap.
     */
    public void destory() {
        for (Map.Entry<String, Bitmap> entry : mPathToBitmap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().recycle();
            }
        }
        sInstance = null;
        if (mDbHelper != null) {
            mDbHelper.getReadableDatabase().close();
        }
        System.gc();
    }

    /**
     * Lazy singleton without locking; the instance has no Context until initDb is called.
     */
    public static LocalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalDataManager();
        }
        return sInstance;
    }

    /**
     * Must run before initLocalAssets and before methods that use the DAO fields directly, such as
     * the asset import, getProtoTypeRoleModel and getSceneScModelByUrl. Each call replaces the
     * context and all six DAOs, while the public getters reach the same DAOs through
     * checkAndHandleWhileNotInit.
     */
    public void initDb(Context context) {
        mContext = context;
        mMovieDao = new MovieDao(mContext);
        mMusicDao = new MusicDao(mContext);
        mRoleDao = new RoleDao(mContext);
        mPropDao = new PropDao(mContext);
        mSceneDao = new SceneDao(mContext);
        mRadioStationDao = new RadioStationDao(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Created on the first call from mContext, so initDb must run first; destory closes the
     * database this helper opened.
     */
    public DataBaseHelper getDataBaseHelper() {
        if (mDbHelper == null) {
            mDbHelper = new DataBaseHelper(mContext);
        }
        return mDbHelper;
    }

    /**
     * Returns the same instance each time and resets its download path to PNG_PATH on every call,
     * overwriting any path a caller had set.
     */
    public SceneScModel getTopEndSceneModel() {
        if (mTopEndScModel == null) {
            mTopEndScModel = new SceneScModel();
        }
        mTopEndScModel.setDownloadPath(FilePathManager.PNG_PATH);
        return mTopEndScModel;
    }

    /**
     * Maps positions 1 to 5 to five background file names. Any other position, such as 0 or 6,
     * falls back to the same name as position 1.
     */
    public String getTopEndSceneBgName(int position) {
        String bgName = "";
        switch (position) {
            case 1:
                bgName = "star_bg.jpg";
                break;
            case 2:
                bgName = "focus_bg.jpg";
                break;
            case 3:
                bgName = "drop_of_water_bg.jpg";
                break;
            case 4:
                bgName = "spring_festival_bg.png";
                break;
            case 5:
                bgName = "spring_festival_end_bg.png";
                break;
            default:
                bgName = "star_bg.jpg";
                break;
        }
        return bgName;
    }

    public void initLocalPlayer(String playerVer) {
        // 播放器版本比本地新（或本地没有）时，把 apk 中的 h5player 拷到 PLAYER_PATH 并记下版本
        if (needUpdatePlayer(playerVer)) {
            // The player files are copied before cofig.player is written. If the copy is
            // interrupted, the old version record, or none, is left in place, and the next call
            // copies again.
            copyAssetDir("h5player", FilePathManager.PLAYER_PATH);
            PlayerVerInfo playerVerInfo = new PlayerVerInfo();
            playerVerInfo.vercode = Integer.parseInt(playerVer);
            FileUtil.cacheArtifactJson(FilePathManager.PLAYER_PATH + File.separator + "cofig.player", mGson.toJson(playerVerInfo));
        }
    }

    /**
     * Walks the asset tree recursively. An entry that lists children is treated as a folder and
     * mirrored under destDir; anything else is copied as a file by FileUtil.copyAsses. An
     * IOException stops the remaining entries of the folder being walked, but the parent folder's
     * loop continues.
     */
    private void copyAssetDir(String assetDir, String destDir) {
        try {
            for (String name : mContext.getAssets().list(assetDir)) {
                String[] children = mContext.getAssets().list(assetDir + "/" + name);
                if (children != null && children.length > 0) {
                    copyAssetDir(assetDir + "/" + name, destDir + File.separator + name);
                } else {
                    FileUtil.copyAsses(mContext, assetDir + "/" + name, destDir, name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no cofig.player exists, when Gson yields null for its content (as for
     * empty content), or when the given version is greater. For example, playerVer "5" updates
     * over a stored vercode of 4 but not over 5 or 6. A non-numeric playerVer makes
     * Integer.parseInt throw.
     */
    private boolean needUpdatePlayer(String playerVer) {
        boolean needUpdate = false;
        int apkVer = Integer.parseInt(playerVer);
        File file = new File(FilePathManager.PLAYER_PATH + File.separator + "cofig.player");
        if (file.exists()) {
            String sdVerString = FileUtil.readFile(file);
            LogUtil.d("sdVerString:" + sdVerString + "；apkVer:" + apkVer);
            PlayerVerInfo playerVerInfo = new Gson().fromJson(sdVerString, PlayerVerInfo.class);
            if (playerVerInfo == null || apkVer > playerVerInfo.vercode) {
                needUpdate = true;
            }
        } else {
            needUpdate = true;
        }
        return needUpdate;
    }


    public boolean hasFinishInitData() {
        return mHasInitData;
    }

    public boolean isInitDataThreadRunning() {
        return mIsInitDataThreadRunning;
    }

    /**
     * synchronized makes the check-and-set of mIsInitDataThreadRunning atomic among callers. The
     * worker's order matters: the directories must exist before the archive is unpacked, and
     * setUpLocalMaterialToDb reads the local.config that the unpacking produces.
     */
    public synchronized void initLocalAssets(final String assetVersion) {
        if (!mIsInitDataThreadRunning) {
            mIsInitDataThreadRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reset so that hasFinishInitData reads false for the whole run, including a
                    // repeated import after an earlier one finished.
                    mHasInitData = false;
                    LogUtil.d("LocalAsset", "start to init local asset assetVersion+" + assetVersion);
                    LogUtil.d("LocalAsset", "setUpAssetEnvironment()");
                    setUpAssetEnvironment();
                    LogUtil.d("LocalAsset", "copyAndUnzipIfNecessary()");
                    copyAndUnzipIfNecessary();
                    String parentPath = FilePathManager.MATERIAL_PATH;
                    // 配置文件路径
                    String configPath = parentPath + File.separator + "local.config";
                    LogUtil.d("LocalAsset", "setUpLocalMaterialToDb()");
                    setUpLocalMaterialToDb(configPath, assetVersion, parentPath);
                    LogUtil.d("LocalAsset", "queryAll()");
                    // Loads every role row; the result is discarded here.
                    getRoleDao().queryAll();
                    LogUtil.d("LocalAsset", "finish");
                    // Only starts the action-loading task, so mHasInitData becomes true without
                    // waiting for it.
                    getInstance().asyncInitAllAction();
                    mIsInitDataThreadRunning = false;
                    mHasInitData = true;
                }
            }).start();
        }
    }

    /**
     * Creates .nomedia in the root directory so the media scanner skips these files, and makes
     * sure the material and default-material folders exist. An existing .nomedia file or folder is
     * left alone.
     */
    private void setUpAssetEnvironment() {
        File file = new File(FilePathManager.ROOT_DIRECTORY_PATH + File.separator + ".nomedia");
        if (!file.exists()) {
            LogUtil.d("LocalAsset", "create nomedia file");
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        String parentPath = FilePathManager.MATERIAL_PATH;
        File floders = new File(parentPath);
        if (!floders.exists() || !floders.isDirectory()) {
            floders.mkdirs();
        }

        String defMaterialPath = FilePathManager.MATERIAL_DEF_PATH;
        File defMaterialDir = new File(defMaterialPath);
        if (!defMaterialDir.exists()) {
            defMaterialDir.mkdirs();
        }
    }

    private void copyAndUnzipIfNecessary() {
        copyAndUnzipIfNecessary(false);
    }

    /**
     * local.config in the material directory marks that assets.zip has been unpacked. The archive
     * is copied from the APK assets and unzipped only when that file is absent or forceUnzip is
     * true. The copied archive is deleted after a successful unzip; on failure it stays in place
     * and the error is only logged.
     */
    private void copyAndUnzipIfNecessary(boolean forceUnzip) {
        String parentPath = FilePathManager.MATERIAL_PATH;
        // 配置文件路径
        String configPath = parentPath + File.separator + "local.config";
        File configfile = new File(configPath);
        LogUtil.d("LocalAsset", "check local config file exisit:" + configfile.exists());
        if (!configfile.exists() || forceUnzip) {
            // 复制压缩包到本地并解压缩
            LogUtil.d("LocalAsset", "copyAsses to:" + parentPath);
            FileUtil.copyAsses(mContext, "assets.zip", parentPath, "assets.zip");
            File file = new File(parentPath + File.separator + "assets.zip");
            try {
                LogUtil.d("LocalAsset", "unzip file to:" + parentPath);
                YoyaZip4jUtils.unzip(file, parentPath, null);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 道具新增类型 <br/>
     *
     * @param type
     */
    public void addPropTypeIfNecessory(String type) {
        // Keyed and titled by the type string itself; an existing entry is kept.
        if (!mPropNameToViewpageModel.containsKey(type)) {
            mPropNameToViewpageModel.put(type, new ViewpageModel(type, BackgroundFragment2.newInstance(type)));
        }
    }


    /**
     * 场景新增类型 <br/>
     *
     * @param type
     */
    public void addSceneTypeIfNecessory(String type) {
        // Keyed and titled by the type string itself; an existing entry is kept.
        if (!mSceneNameToViewpageModel.containsKey(type)) {
            mSceneNameToViewpageModel.put(type, new ViewpageModel(type, BackgroundRightFragment.newInstance(type)));
        }
    }


    /**
     * 如果需要，更新本地资源 <br/>
     *
     * @param configModel
     */
    private void updateAssetIfNecessory(LocalAssetConfigModel configModel) {
        // This overload is the only one that passes the config's change list on, so only this path
        // can delete records.
        if (configModel == null) {
            LogUtil.e("LocalDataManager", "updateAssetIfNecessory configModel == null");
            return;
        }
        updateAssetIfNecessory(configModel.getLocalMaterial(), configModel);
    }

    /**
     * 如果需要，更新本地资源 <br/>
     *
     * @param localMaterialBeanList
     */
    private void updateAssetIfNecessory(List<LocalAssetConfigModel.LocalMaterialBean> localMaterialBeanList) {
        // Without a config there is no change list, so nothing is deleted. Each listed entry is
        // inserted, or updated when mIsSameVersion is false.
        updateAssetIfNecessory(localMaterialBeanList, null);
    }

    /**
     * 如果需要，更新本地资源 <br/>
     *
     * @param localMaterialBeanList
     */
    private void updateAssetIfNecessory(List<LocalAssetConfigModel.LocalMaterialBean> localMaterialBeanList, LocalAssetConfigModel configModel) {
        // Change entries indexed by material id; a later entry with the same id replaces an
        // earlier one. Only changeType 0 is acted on, as a deletion.
        Map<String, LocalAssetConfigModel.ChangeInfoBean> idToChangeInfo = new HashMap<String, LocalAssetConfigModel.ChangeInfoBean>();
        if (configModel != null && configModel.getChangeInfo() != null) {
            for (LocalAssetConfigModel.ChangeInfoBean changeInfoBean : configModel.getChangeInfo()) {
                idToChangeInfo.put(changeInfoBean.getId(), changeInfoBean);
            }
        }


        String parentPath = FilePathManager.MATERIAL_PATH;
        // conditionMap selects a row by sc_id and is reused for every entry. sdkResConditionMap
        // holds type "custom" and is passed only to the role DAO.
        Map<String, Object> conditionMap = new HashMap<String, Object>();
        Map<String, Object> sdkResConditionMap = new HashMap<String, Object>();
        sdkResConditionMap.put("type", "custom");
        for (LocalAssetConfigModel.LocalMaterialBean localMaterialBean : localMaterialBeanList) {
            boolean needDelete = false;
            LocalAssetConfigModel.ChangeInfoBean changeInfoBean = idToChangeInfo.get(localMaterialBean.getId());
            if (changeInfoBean != null) {
                if (changeInfoBean.getChangeType() == 0) {
                    needDelete = true;
                }
            }
            LogUtil.d("===== " + localMaterialBean.getId() + "  ==  " + localMaterialBean.getName());
            // local_path is appended to MATERIAL_PATH without a separator, so it must start with
            // one. Entries whose file is absent are skipped entirely, deletions included.
            File file = new File(parentPath + localMaterialBean.getLocal_path());
            conditionMap.clear();
            conditionMap.put("sc_id", localMaterialBean.getId());
            if (file.exists()) {
                // 分配场景或道具模型数据
                if ("scene".equals(localMaterialBean.getType())) {
                    // 侧滑新增
                    String sceneName = Constants.getSceneCatalogName(localMaterialBean.getCatalog());
                    // The tab title comes from Constants.getSceneCatalogName and falls back to the
                    // raw catalog code when that is empty. A tab is added only for a catalog not
                    // yet known and not being deleted.
                    if (TextUtils.isEmpty(sceneName)) {
                        sceneName = localMaterialBean.getCatalog();
                    }
                    if (!mSceneNameToViewpageModel.containsKey(localMaterialBean.getCatalog()) && !needDelete) {
                        mSceneNameToViewpageModel.put(localMaterialBean.getCatalog(), new ViewpageModel(sceneName, BackgroundRightFragment.newInstance(localMaterialBean.getCatalog())));
                    }

                    String path = localMaterialBean.getLocal_path();
                    // checkIfSvgFile converts an SVG once, when its .PNG sibling is missing. The
                    // bitmap it returns is not needed here and is recycled at once.
                    Bitmap bitmap = checkIfSvgFile(path);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    String oldPath = path;
                    // For an SVG, the thumbnail is built from the converted file at path + ".PNG",
                    // while the stored download path stays the original SVG path. For example,
                    // "/s/a.svg" gives a thumbnail read from "/s/a.svg.PNG" and named
                    // "/s/a_thumbnail".
                    if(oldPath.endsWith(".svg") || oldPath.endsWith(".SVG")) {
                        path = oldPath + ".PNG";
                    }
                    SceneScModel sceneScModel = new SceneScModel();
                    sceneScModel.setId(localMaterialBean.getId());
                    sceneScModel.setName(localMaterialBean.getName());
                    sceneScModel.setDownloadPath(oldPath);
                    sceneScModel.setSize(localMaterialBean.getSize());
                    String thumbnailPath = checkAndGenThumbnail(path);
                    sceneScModel.setDownloadThumbnailpath(thumbnailPath);
                    sceneScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                    sceneScModel.setLxCode(localMaterialBean.getCatalog());
                    sceneScModel.setmVersion("20160616");

                    // Existing rows are updated only when mIsSameVersion is false, so a
                    // same-version run inserts missing rows but leaves existing ones untouched.
                    if (needDelete) {
                        mSceneDao.delete(sceneScModel, null);
                    } else {
                        if (!mSceneDao.hasRecord(conditionMap)) {
                            mSceneDao.insert(sceneScModel);
                        } else {
                            if (!mIsSameVersion) {
                                mSceneDao.update(sceneScModel, conditionMap);
                            }
                        }
                    }

                } else if ("prop".equals(localMaterialBean.getType())) {

                    String propName = Constants.getPropCatalogName(localMaterialBean.getCatalog());
                    if (TextUtils.isEmpty(propName)) {
                        propName = localMaterialBean.getCatalog();
                    }

                    if (!mPropNameToViewpageModel.containsKey(localMaterialBean.getCatalog()) && !needDelete) {
                        mPropNameToViewpageModel.put(localMaterialBean.getCatalog(), new ViewpageModel(propName, BackgroundFragment2.newInstance(localMaterialBean.getCatalog())));
                    }

                    // Props get no SVG conversion; the thumbnail is made straight from local_path.
                    String thumbnailPath = checkAndGenThumbnail(localMaterialBean.getLocal_path());

                    PropScModel propScModel = new PropScModel();
                    propScModel.setId(localMaterialBean.getId());
                    propScModel.setName(localMaterialBean.getName());
                    propScModel.setDownloadPath(localMaterialBean.getLocal_path());
                    propScModel.setDownloadThumbnailpath(thumbnailPath);
                    propScModel.setSize(localMaterialBean.getSize());
                    propScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                    propScModel.setLxCode(localMaterialBean.getCatalog());
                    propScModel.setmVersion("20160616");

                    if (needDelete) {
                        mPropDao.delete(propScModel, null);
                    } else {
                        if (!mPropDao.hasRecord(conditionMap)) {
                            mPropDao.insert(propScModel);
                        } else {
                            if (!mIsSameVersion) {
                                mPropDao.update(propScModel, conditionMap);
                            }
                        }
                    }
                } else if ("actor".equals(localMaterialBean.getType())) {
                    RoleScModel roleScModel = new RoleScModel();
                    roleScModel.setId(localMaterialBean.getId());
                    roleScModel.setName(localMaterialBean.getName());
                    roleScModel.setDownloadPath(localMaterialBean.getLocal_path());
                    roleScModel.setSize(localMaterialBean.getSize());
                    roleScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                    roleScModel.setLxCode(localMaterialBean.getCatalog());
                    roleScModel.setmVersion("20160616");
                    if (needDelete) {
                        mRoleDao.delete(roleScModel, null);
                    } else {
                        // Roles differ from the other types by passing sdkResConditionMap to
                        // hasRecord and update as a second condition map.
                        if (!mRoleDao.hasRecord(conditionMap, sdkResConditionMap)) {
                            mRoleDao.insert(roleScModel);
                        } else {
                            if (!mIsSameVersion) {
                                mRoleDao.update(roleScModel, conditionMap, sdkResConditionMap);
                            }
                        }
                    }
                } else if ("music".equals(localMaterialBean.getType())) {
                    MusicScModel musicScModel = new MusicScModel();
                    musicScModel.setId(localMaterialBean.getId());
                    musicScModel.setName(localMaterialBean.getName());
                    musicScModel.setDownloadPath(localMaterialBean.getLocal_path());
                    // Music rows store the config's size value as their duration.
                    musicScModel.setDuration(localMaterialBean.getSize());
                    musicScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                    musicScModel.setmVersion("20160616");

                    if (needDelete) {
                        mMusicDao.delete(musicScModel, null);
                    } else {
                        if (!mMusicDao.hasRecord(conditionMap)) {
                            mMusicDao.insert(musicScModel);
                        } else {
                            if (!mIsSameVersion) {
                                mMusicDao.update(musicScModel, conditionMap);
                            }
                        }
                    }
                } else if ("json".equals(localMaterialBean.getType())) {
                    // 读取json
                    String jsonPath = parentPath + localMaterialBean.getLocal_path();
                    File jsonFile = new File(jsonPath);
                    if (jsonFile.exists()) {
                        String catalog = localMaterialBean.getCatalog();
                        String catalogName = localMaterialBean.getName();
                        String jsonString = FileUtil.readFile(jsonFile);
                        LocalAssetConfigModel additionalConfig = mGson.fromJson(jsonString, LocalAssetConfigModel.class);
                        // Nested entries always update an existing row regardless of
                        // mIsSameVersion, ignore the change list and get no mVersion. A nested
                        // "json" entry is not followed. conditionMap's sc_id is overwritten for
                        // each nested entry.
                        for (LocalAssetConfigModel.LocalMaterialBean materialBean : additionalConfig.getLocalMaterial()) {
                            File assetFile = new File(parentPath + materialBean.getLocal_path());
                            conditionMap.put("sc_id", materialBean.getId());
                            if (assetFile.exists()) {
                                if ("scene".equals(materialBean.getType())) {
                                    String path = materialBean.getLocal_path();
                                    Bitmap bitmap = checkIfSvgFile(path);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    String oldPath = path;
                                    if(oldPath.endsWith(".svg") || oldPath.endsWith(".SVG")) {
                                        path = oldPath + ".PNG";
                                    }

                                    if (!mSceneNameToViewpageModel.containsKey(catalog)) {
                                        mSceneNameToViewpageModel.put(catalog, new ViewpageModel(catalogName, BackgroundRightFragment.newInstance(catalog)));
                                    }
                                    // Records the catalog as coming from a nested config; like the
                                    // tab map, this list is only ever added to.
                                    if (!mAdditionalSceneName.contains(catalog)) {
                                        mAdditionalSceneName.add(catalog);
                                    }

                                    String thumbnailPath = checkAndGenThumbnail(path);
                                    SceneScModel sceneScModel = new SceneScModel();
                                    sceneScModel.setId(materialBean.getId());
                                    sceneScModel.setName(materialBean.getName());
                                    sceneScModel.setDownloadPath(oldPath);
                                    sceneScModel.setSize(materialBean.getSize());
                                    sceneScModel.setDownloadThumbnailpath(thumbnailPath);
                                    sceneScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                    sceneScModel.setLxCode(catalog);
                                    if (!mSceneDao.hasRecord(conditionMap)) {
                                        mSceneDao.insert(sceneScModel);
                                    } else {
                                        mSceneDao.update(sceneScModel, conditionMap);
                                    }
                                } else if ("prop".equals(materialBean.getType())) {
                                    if (!mPropNameToViewpageModel.containsKey(catalog)) {
                                        mPropNameToViewpageModel.put(catalog, new ViewpageModel(catalogName, BackgroundFragment2.newInstance(catalog)));
                                    }
                                    if (!mAdditionalPropName.contains(catalog)) {
                                        mAdditionalPropName.add(catalog);
                                    }
                                    String thumbnailPath = checkAndGenThumbnail(materialBean.getLocal_path());

                                    PropScModel propScModel = new PropScModel();
                                    propScModel.setId(materialBean.getId());
                                    propScModel.setName(materialBean.getName());
                                    propScModel.setDownloadPath(materialBean.getLocal_path());
                                    propScModel.setDownloadThumbnailpath(thumbnailPath);
                                    propScModel.setSize(materialBean.getSize());
                                    propScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                    propScModel.setLxCode(catalog);
                                    if (!mPropDao.hasRecord(conditionMap)) {
                                        mPropDao.insert(propScModel);
                                    } else {
                                        mPropDao.update(propScModel, conditionMap);
                                    }
                                } else if ("actor".equals(materialBean.getType())) {
                                    RoleScModel roleScModel = new RoleScModel();
                                    roleScModel.setId(materialBean.getId());
                                    roleScModel.setName(materialBean.getName());
                                    roleScModel.setDownloadPath(materialBean.getLocal_path());
                                    roleScModel.setSize(materialBean.getSize());
                                    roleScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                    roleScModel.setLxCode(catalog);
                                    // Unlike the top-level actor branch, this check uses
                                    // conditionMap alone.
                                    if (!mRoleDao.hasRecord(conditionMap)) {
                                        mRoleDao.insert(roleScModel);
                                    } else {
                                        mRoleDao.update(roleScModel, conditionMap);
                                    }
                                } else if ("music".equals(materialBean.getType())) {
                                    MusicScModel musicScModel = new MusicScModel();
                                    musicScModel.setId(materialBean.getId());
                                    musicScModel.setName(materialBean.getName());
                                    musicScModel.setDownloadPath(materialBean.getLocal_path());
                                    musicScModel.setDuration(materialBean.getSize());
                                    musicScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                    if(!mMusicDao.hasRecord(conditionMap)) {
                                        mMusicDao.insert(musicScModel);
                                    } else {
                                        mMusicDao.update(musicScModel, conditionMap);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Built once, so later role changes are not reflected. Each group's list is non-empty, because
     * departRoleByName creates a group only while adding a role to it, so get(0) always has an
     * element. The group named by the literal in the check gets a fixed catalog code.
     */
    public List<ViewpageModel> getPersonRightList() {
        if (mPersonRightList == null) {
            mPersonRightList = new ArrayList<ViewpageModel>();
            departRoleByName(getRoleDao().queryAll());
            // Each tab is inserted at the front, so the order is the reverse of the map's
            // iteration order, which HashMap does not define. A tab gets its group's catalog code.
            for (Map.Entry<String, List<RoleScModel>> entry : mNameToRoleScModel.entrySet()) {
                String key = entry.getKey();
                if ("经典".equals(key)) {
                    mPersonRightList.add(0, new ViewpageModel(key, RoleBackgroundFragment.newInstance("SFL002001")));
                } else {
                    mPersonRightList.add(0, new ViewpageModel(key, RoleBackgroundFragment.newInstance(entry.getValue().get(0).getLxCode())));
                }
            }
        }
        return mPersonRightList;
    }

    /**
     * Runs only while the map is empty, so a second call with other roles changes nothing. Roles
     * are appended in query order, and a role already in its group (by equals) is not added twice.
     */
    private void departRoleByName(List<RoleScModel> roleScModels) {
        if (mNameToRoleScModel.isEmpty()) {
            for (int i = 0; i < roleScModels.size(); i++) {
                String catalogName = Constants.getCatalogName(roleScModels.get(i));
                if (!mNameToRoleScModel.containsKey(catalogName)) {
                    mNameToRoleScModel.put(catalogName, new ArrayList<RoleScModel>());
                }
                List<RoleScModel> catalogRoles = mNameToRoleScModel.get(catalogName);
                if (!catalogRoles.contains(roleScModels.get(i))) {
                    catalogRoles.add(roleScModels.get(i));
                }
            }
        }
    }


    /**
     * Scans all scenes for the first whose name equals the literal default-scene name and caches
     * it. When none matches, null is returned and the next call scans again.
     */
    public SceneScModel getDefaultSceneModel() {
        if (mDefaultScModel == null) {
            List<SceneScModel> sceneScModels = getSceneDao().queryAll();
            for (SceneScModel scModel : sceneScModels) {
                if ("默认场景".equals(scModel.getName())) {
                    mDefaultScModel = scModel;
                    break;
                }
            }
        }
        return mDefaultScModel;
    }

    /**
     * 导入本地资源到数据库 <br/>
     *
     * @param configPath
     * @param assetVersion
     * @param parentPath
     */
    private void setUpLocalMaterialToDb(String configPath, String assetVersion, String parentPath) {
        // Decides how to bring the database in line with the unpacked files. A bundled version
        // below ALL_CLEAR_VERSIONf means a full wipe and reinstall. If the installed local.config
        // fails to parse or its version differs, a version at or above ADD_CHANGE_VERSION unzips
        // again and applies the new change list. Anything older, or an unparsed config counted as
        // 0, is wiped and reinstalled. Matching versions reimport only every tenth run, and a
        // missing or empty local.config skips all of this.
        File file = new File(configPath);
        if (file.exists()) {
            String jsonString = FileUtil.readFile(file);
            if (!TextUtils.isEmpty(jsonString)) {
                // assetVersion is compared numerically against the threshold here, but as a string
                // against the config's version below.
                int bundledVersion = Integer.parseInt(assetVersion);
                LogUtil.d("LocalAsset", "setUpLocalMaterialToDb intAssetVersion:" + bundledVersion);
                if (bundledVersion < ALL_CLEAR_VERSIONf) {
                    LogUtil.d("LocalAsset", "old version clearAndCopy");
                    clearAndCopy(parentPath);
                } else {
                    LocalAssetConfigModel configModel = null;
                    try {
                         configModel = mGson.fromJson(jsonString, LocalAssetConfigModel.class);
                    } catch (Exception e) {
                        LogUtil.e("LocalAsset", "setUpLocalMaterialToDb failed parse json fail!!!");
                    }
                    // At this point local.config is the previously installed one, because
                    // copyAndUnzipIfNecessary unpacked only when it was missing, so its version is
                    // the installed version.
                    if (configModel == null || !configModel.getVersion().equals(assetVersion)) {
                        mIsSameVersion = false;
                        LogUtil.d("LocalAsset", "version not the same localVersion:" + (configModel != null ? configModel.getVersion() : "") + " assetVersoin:" + assetVersion);
                        int installedVersion = configModel != null ? Integer.parseInt(configModel.getVersion()) : 0;
                        if (configModel != null && installedVersion >= ADD_CHANGE_VERSION) {
                            // Forcing the unzip overwrites local.config with the bundled one, so
                            // the file is read again below and its change list applied. A parse
                            // failure here leaves configModel null, which updateAssetIfNecessory
                            // logs and ignores.
                            copyAndUnzipIfNecessary(true);
                            // 配置文件路径
                            File reloadedConfigFile = new File(configPath);
                            String reloadedConfigJson = FileUtil.readFile(reloadedConfigFile);
                            try {
                                configModel = mGson.fromJson(reloadedConfigJson, LocalAssetConfigModel.class);
                            } catch (Exception e) {
                                LogUtil.e("setUpLocalMaterialToDb failed parse json overridUnzip fail!!!");
                                configModel = null;
                            }
                            updateAssetIfNecessory(configModel);
                        } else {
                            clearAndCopy(parentPath);
                        }
                    } else {
                        mIsSameVersion = true;
                        // A counter in shared storage throttles the same-version reimport. A
                        // stored value of 0 (or nothing) or 10 triggers updateAssetIfNecessory and
                        // resets the count to 1; any other value is incremented. For example, runs
                        // 1 and 11 reimport, while runs 2 to 10 store 2 to 10 and skip.
                        String spDbCount = SpUtils.readData(mContext, SETUPDB_SP_FILENAME, SETUPDB_COUNT);
                        int setupDbCount = Integer.parseInt(TextUtils.isEmpty(spDbCount) ? "0" : spDbCount);
                        LogUtil.d("LocalAsset", "setUpLocalMaterialToDb --- updateAssetIfNecessory invokeCount:" + setupDbCount);
                        if (setupDbCount == 0 || setupDbCount >= 10) {
                            updateAssetIfNecessory(configModel.getLocalMaterial());
                            setupDbCount = 1;
                        } else {
                            setupDbCount++;
                        }
                        Map<String, String> spValueMap = new HashMap<String, String>();
                        spValueMap.put(SETUPDB_COUNT, String.valueOf(setupDbCount));
                        SpUtils.writeData(mContext, SETUPDB_SP_FILENAME, spValueMap);
                    }
                }
            }
        }
        LogUtil.d("LocalAsset", "finish setUpLocalMaterialToDb");
    }

    /**
     * Storage name and key handed to SpUtils for the reimport counter.
     */
    private static final String SETUPDB_SP_FILENAME = "setupDbSp";
    private static final String SETUPDB_COUNT = "setDbCount";

    /**
     * 通过sdcard路径获取场景数据 <br/>
     *
     * @param sdcardPath
     * @return
     */
    public SceneScModel getSceneScModelByUrl(String sdcardPath) {
        // Returns the first scene whose download path contains sdcardPath as a substring, or null.
        // A short argument can match several rows, and the DAO's row order then decides. It uses
        // mSceneDao directly, so initDb must have run.
        List<SceneScModel> list = mSceneDao.queryAll();
        for (SceneScModel model : list) {
            if (model.getDownloadPath().contains(sdcardPath)) {
                return model;
            }
        }
        return null;
    }

    /**
     * 清除老版本数据并从新复制 <br/>
     *
     * @param parentPath
     */
    private void clearAndCopy(String parentPath) {
        // Only the four material tables are cleared; movie and radio-station data are kept.
        mSceneDao.clear();
        mPropDao.clear();
        mMusicDao.clear();
        mRoleDao.clear();

        LogUtil.d("LocalAsset", "-------deleteDir :" + parentPath);
        // Deleting the material folder also removes local.config, which is what makes the
        // following copyAndUnzipIfNecessary unpack assets.zip again.
        FileUtil.deleteDir(new File(parentPath));
        LogUtil.d("LocalAsset", "setUpAssetEnvironment");
        setUpAssetEnvironment();
        LogUtil.d("LocalAsset", "copyAndUnzipIfNecessary");
        copyAndUnzipIfNecessary();

        String configName = FilePathManager.MATERIAL_PATH + File.separator + "local.config";
        File file = new File(configName);
        if (file.exists()) {
            String jsonString = FileUtil.readFile(file);
            if (!TextUtils.isEmpty(jsonString)) {
                LocalAssetConfigModel configModel = mGson.fromJson(jsonString, LocalAssetConfigModel.class);
                LogUtil.d("LocalAsset", "updateAssetIfNecessory");
                // The fresh import carries no change list, but all four tables are empty by now,
                // so every entry whose file exists is inserted.
                updateAssetIfNecessory(configModel.getLocalMaterial());
            }
        }
        LogUtil.d("LocalAsset", "finish clear and copy");
    }

    /**
     * 检测并转换svg格式 <br/>
     *
     * @param filepath
     */
    private Bitmap checkIfSvgFile(String filepath) {
        // Only paths ending in .svg or .SVG are considered, and only when MATERIAL_PATH + path +
        // ".PNG" does not exist yet; otherwise null is returned. The caller owns the returned
        // bitmap.
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(filepath) && ((filepath.endsWith(".svg") || filepath.endsWith(".SVG")))) {
            File outputFile = new File(FilePathManager.MATERIAL_PATH + filepath + ".PNG");
            if(!outputFile.exists()) {
                bitmap = SvgToPng.sdcardSvgToPng(FilePathManager.MATERIAL_PATH + filepath);
            } else {
                LogUtil.d("SVG", "file already transfer path:" + outputFile.getName());
            }
        }
        return bitmap;
    }

    /**
     * 检查并生成缩略图 <br/>
     *
     * @param filepath
     * @return
     */
    private String checkAndGenThumbnail(String filepath) {
        // The thumbnail name is the text before the first dot plus "_thumbnail", with no
        // extension, relative to MATERIAL_PATH like filepath. For example, "/prop/cup.png" gives
        // "/prop/cup_thumbnail". The relative name is returned even when generating the file
        // failed.
        int index = filepath.indexOf('.');
        int maxSize = 200;
        String parentPath = FilePathManager.MATERIAL_PATH;
        String thumbnail = filepath.substring(0, index) + "_thumbnail";
        File file = new File(parentPath + thumbnail);
        if (!file.exists()) {
            LogUtil.e("", "");
            //如果本地不存在就生成缩略图
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            Bitmap bm = BitmapFactory.decodeFile(FilePathManager.MATERIAL_PATH + filepath, options);
            options.inJustDecodeBounds = false;
            // The sample size is the integer ratio of the height to 200. For example, a
            // 1000-pixel-high image gives 5, while a 150-pixel one gives 0, so 1 is used and the
            // image is decoded at full size.
            int heightRatio = (int) (options.outHeight / (float) maxSize);
            if (heightRatio > 0) {
                options.inSampleSize = heightRatio;//设置缩放比例
            } else {
                options.inSampleSize = 1;//设置缩放比例
            }
            //重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
            bm = BitmapFactory.decodeFile(FilePathManager.MATERIAL_PATH + filepath, options);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                boolean saved = false;
                try {
                    // The format follows the source extension: a path ending in "jpg" is saved as
                    // JPEG, and everything else, including SVG-converted ".PNG" files, as PNG, at
                    // quality 100.
                    saved = bm != null && bm.compress(filepath.endsWith("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    if (saved) {
                        fileOutputStream.flush();
                    }
                } finally {
                    fileOutputStream.close();
                    // A failed or skipped compress deletes the partly written file, so the next
                    // call tries again instead of keeping an empty thumbnail.
                    if (!saved) {
                        file.delete();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return thumbnail;
    }

    /**
     * 配表未初始化就初始化 <br/>
     */
    private void checkAndHandleWhileNotInit() {
        // Reruns initDb with the static ctx of the SDK entry class when any of these five DAOs is
        // missing. mMovieDao is not checked, but initDb creates it along with the others.
        if (mSceneDao == null
                || mPropDao == null
                || mRoleDao == null
                || mMusicDao == null
                || mRadioStationDao == null) {
            initDb(LorraVioSDK.ctx);
        }
    }

    /**
     * The getters differ from direct field use in that they initialise the DAOs on demand.
     */
    public SceneDao getSceneDao() {
        checkAndHandleWhileNotInit();
        return mSceneDao;
    }

    public PropDao getPropDao() {
        checkAndHandleWhileNotInit();
        return mPropDao;
    }

    public RoleDao getRoleDao() {
        checkAndHandleWhileNotInit();
        return mRoleDao;
    }

    public MusicDao getMusicDao() {
        checkAndHandleWhileNotInit();
        return mMusicDao;
    }

    public MovieDao getMovieDao() {
        checkAndHandleWhileNotInit();
        return mMovieDao;
    }

    public RadioStationDao getRadioStationDao() {
        checkAndHandleWhileNotInit();
        return mRadioStationDao;
    }
}
