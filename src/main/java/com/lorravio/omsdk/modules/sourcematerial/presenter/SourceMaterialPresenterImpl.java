/*
 * Searches material and downloads a chosen item into the local material directory, recording it in
 * a local database and switching the item's download icon. search forwards each page of results to
 * the view. download logs an analytics event, requests a download URL, then branches on lx_code.
 * Scenes, props and music are saved as a single file at a path taken from the URL. Roles are saved
 * as a zip, extracted under the actor folder, then followed by a fetch of motion data that is
 * cached as JSON. Target paths are checked with isInMaterialDir before any file download starts.
 */
package com.lorravio.omsdk.modules.sourcematerial.presenter;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MusicDao;
import com.lorravio.omsdk.db.dao.PropDao;
import com.lorravio.omsdk.db.dao.RoleDao;
import com.lorravio.omsdk.db.dao.SceneDao;
import com.lorravio.omsdk.db.model.MusicScModel;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.net.ApiClient;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.net.beans.GetDownScUrlBean;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.YoyaZip4jUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

public class SourceMaterialPresenterImpl implements SearchContract.SearchItemListener {

    /**
     * Receives search pages and the first-page failure notice.
     */
    private SearchContract.SearchDataListener view;
    /**
     * Set through setShowUse; when true, a finished download reveals the item's tv_use view.
     */
    private boolean showUse = false;

    public SourceMaterialPresenterImpl(SearchContract.SearchDataListener view){
        this.view=view;
    }

    /**
     * Resolves both paths to canonical form, which removes ".." segments and follows links, then
     * tests the prefix. For example, with MATERIAL_PATH "/m" the path "/m/asset/../../x" resolves
     * to "/x" and is rejected. An IOException while resolving also returns false.
     */
    private static boolean isInMaterialDir(String path) {
        try {
            String base = new File(FilePathManager.MATERIAL_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator makes a sibling such as "/m2/a" fail against base "/m". It
            // also makes the base directory itself fail, since "/m" does not start with "/m/".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    public void setShowUse(boolean showUse) {
        this.showUse = showUse;
    }

    @Override
    public void search(String type_id,String search,String sc_code,int page) {
        ApiClient.getInstance().searchSc(type_id, search,sc_code, page, new NetTaskCallBack() {
            @Override
            public void onPre() {

            }

            @Override
            public void onDone(Object result, Throwable e) {
                if (e == null) {
                    SearchScBean searchScBean = (SearchScBean) result;
                    if (searchScBean.data != null) {
                        view.onDataReceived(searchScBean.data);
                    }
                } else {
                    LogUtil.e(e.getMessage());
                    // Only a failed first page is reported to the view; failures on later pages
                    // are only logged.
                    if (page == 1) {
                        view.onSearchFailed();
                    }
                }
            }
        });
    }

    @Override
    public void download(View itemView,SearchScBean.DataListBean item, boolean editor) {
        if (editor) {
            TalkingDataConstants.onEvent(itemView.getContext(), "制作过程中点击素材下载", "");
        } else {
            TalkingDataConstants.onEvent(itemView.getContext(), "素材中心点击素材下载", "");
        }
        ApiClient.getInstance().downloadSc(item.id, item.lx_code, new NetTaskCallBack() {
            @Override
            public void onPre() {
                LogUtil.d("==== onpre down " + item.id);
                // Clears the current icon before the animated image is loaded into the same view.
                FrescoLoader.loadImage(null, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                // SFL012 is the music branch below; every other code shares one generic
                // downloading animation.
                if (item.lx_code.equalsIgnoreCase("SFL012")) {
                    if (editor) {
                        FrescoLoader.loadGifImage("asset:///system_gif/music_downloading_landscape.gif", (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down));
                    } else {
                        FrescoLoader.loadGifImage("asset:///system_gif/music_downloading_portrait.gif", (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down));
                    }
                } else {
                    FrescoLoader.loadGifImage("asset:///system_gif/sc_downing.gif",(SimpleDraweeView) itemView.findViewById(R.id.ibtn_down));
                }
            }

            @Override
            public void onDone(Object result, Throwable e) {
                if (e == null) {
                    GetDownScUrlBean urlBean = (GetDownScUrlBean) result;
                    // The item's lx_code picks the storage branch. A code matching none of the
                    // four cases leaves the reply unused.
                    switch (item.lx_code) {
                        // Scene branch: one file whose local location mirrors the URL path after
                        // "/asset/sc/".
                        case "SFL001":
                            String path = urlBean.data;
                            // The URL must contain "?" and "/asset/sc/", otherwise substring or
                            // the [1] index throws. For example ".../asset/sc/bg/a.png?t=1" loses
                            // "?t=1", splits into ["...", "bg/a.png"], and gives downPath
                            // "/asset/sc/bg/a.png".
                            path = path.substring(0, path.indexOf("?"));
                            String[] scenePathParts = path.split("/asset/sc/");
                            // downPath stays relative to MATERIAL_PATH and is what the database
                            // stores; downLoadPath is the absolute file target.
                            final String downPath = "/asset/sc/" + scenePathParts[1];
                            String downLoadPath = FilePathManager.MATERIAL_PATH + downPath;
                            LogUtil.d("====filePath  " + downLoadPath);
                            // A target outside the material directory is logged and the download
                            // is skipped.
                            if (!isInMaterialDir(downLoadPath)) {
                                LogUtil.e("getDownloadSc: invalid path " + downLoadPath);
                                break;
                            }
                            // The full URL, query string included, is requested; only the saved
                            // path drops the query.
                            ApiClient.getInstance().downloadFile(urlBean.data, downLoadPath, new NetTaskCallBack() {
                                @Override
                                public void onPre() {
                                }

                                @Override
                                public void onDone(Object result, Throwable e) {
                                    // The Boolean result alone decides success here; the Throwable
                                    // is not read.
                                    Boolean done = (Boolean) result;
                                    LogUtil.d("==== done is "+ result);
                                    Map<String, Object> condition = new HashMap<>();
                                    // Existing scene records are matched by sc_id equal to the
                                    // item id.
                                    condition.put("sc_id", item.id);
                                    SceneDao sceneDao = LocalDataManager.getInstance().getSceneDao();
                                    if (done) {
                                        FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down_ok, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        // Disabling the whole item view keeps it from being
                                        // clicked again after a successful download.
                                        itemView.setEnabled(false);
                                        if (showUse) {
                                            itemView.findViewById(R.id.tv_use).setVisibility(View.VISIBLE);
                                        }
                                        SceneScModel sceneScModel = new SceneScModel();
                                        sceneScModel.setId(item.id);
                                        sceneScModel.setName(item.name);
                                        sceneScModel.setDownloadPath(downPath);
                                        // item.size must parse as a long, or Long.valueOf throws.
                                        sceneScModel.setSize(Long.valueOf(item.size));
                                        // The thumbnail path is set to the same file as the
                                        // download path.
                                        sceneScModel.setDownloadThumbnailpath(downPath);
                                        // Download time is stored as epoch milliseconds in text
                                        // form.
                                        sceneScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                        // Only the first sc_code is stored, so sc_code must hold
                                        // at least one entry.
                                        sceneScModel.setLxCode(item.sc_code.get(0));
                                        sceneScModel.setmVersion(item.create_time);
                                        // Update-or-insert keeps at most one record per sc_id when
                                        // a newer copy replaces an older one.
                                        if (sceneDao.hasRecord(condition)) {
                                            LogUtil.d("=== update scene");
                                            sceneDao.update(sceneScModel, condition);
                                        } else {
                                            LogUtil.d("=== insert scene");
                                            sceneDao.insert(sceneScModel);
                                        }
                                    } else {
                                        // On failure the icon shows "update" if an earlier copy is
                                        // recorded and "download" if none is.
                                        if (sceneDao.hasRecord(condition)) {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_updata, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        } else {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        }

                                    }
                                }
                            });
                            break;
                        // Role branch: a zip archive that is extracted into the actor folder, with
                        // motion data stored beside it.
                        case "SFL002":
                            // A one-element array lets the anonymous callbacks read an id that may
                            // be changed below, since a reassigned local variable cannot be
                            // captured.
                            final String[] downPathArr = {item.id};
                            // ids of this role category carry one extra trailing character
                            if (item.sc_code.get(0).equalsIgnoreCase("SFL002017")) {
                                // For example, an id "R105a" in that category becomes "R105".
                                downPathArr[0] = item.id.substring(0, item.id.length() - 1);
                            }
                            LogUtil.d("==== get down path " + downPathArr[0]);

                            // down_path is the relative folder stored in the database, while the
                            // zip itself is written directly under MATERIAL_PATH.
                            final String down_path = "/asset/sc/actor/" + downPathArr[0] + "/";
                            final String filePath = FilePathManager.MATERIAL_PATH + File.separator + downPathArr[0] + ".zip";
                            // Both the zip target and the later JSON target must lie inside the
                            // material directory before anything is fetched.
                            if (!isInMaterialDir(filePath) || !isInMaterialDir(FilePathManager.MATERIAL_PATH + down_path + downPathArr[0] + ".json")) {
                                LogUtil.e("getDownloadSc: invalid path " + filePath);
                                break;
                            }
                            ApiClient.getInstance().downloadFile(urlBean.data, filePath, new NetTaskCallBack() {
                                @Override
                                public void onPre() {
                                    LogUtil.d("==== onpre get down path " + downPathArr[0]);
                                }

                                @Override
                                public void onDone(Object result, Throwable e) {
                                    Boolean done = (Boolean) result;
                                    Map<String, Object> condition = new HashMap<>();
                                    // Role records are keyed by the trimmed id, unlike the other
                                    // branches, which key by item.id.
                                    condition.put("sc_id", downPathArr[0]);
                                    RoleDao roleDao = LocalDataManager.getInstance().getRoleDao();
                                    if (done) {
                                        final File file = new File(filePath);
                                        try {
                                            // Extraction goes to MATERIAL_PATH/asset/sc/actor; the
                                            // record's down_path expects a folder named by the
                                            // trimmed id there.
                                            YoyaZip4jUtils.unzip(file, FilePathManager.MATERIAL_PATH + "/asset/sc/actor", null);
                                        } catch (ZipException e1) {
                                            // An extraction failure deletes the archive, restores
                                            // the icon and writes no record.
                                            e1.printStackTrace();
                                            file.delete();
                                            if (roleDao.hasRecord(condition)) {
                                                FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_updata, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                            } else {
                                                FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                            }
                                            return;
                                        }
                                        // The archive is deleted once extraction succeeds, leaving
                                        // only the extracted files.
                                        file.delete();
                                        RoleScModel roleScModel = new RoleScModel();
                                        roleScModel.setId(downPathArr[0]);
                                        roleScModel.setName(item.name);
                                        roleScModel.setDownloadPath(down_path);
                                        roleScModel.setSize(Long.valueOf(item.size));
                                        roleScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                        roleScModel.setLxCode(item.sc_code.get(0));
                                        roleScModel.setmVersion(item.create_time);
                                        // The record is written before the motion request, so it
                                        // exists even if that request fails.
                                        if (roleDao.hasRecord(condition)) {
                                            LogUtil.e("=== update role");
                                            roleDao.update(roleScModel, condition);
                                        } else {
                                            LogUtil.e("=== insert role");
                                            roleDao.insert(roleScModel);
                                        }
                                        // The motion request uses the untrimmed item.id, while the
                                        // cache file is named with the trimmed id.
                                        ApiClient.getInstance().getRoleMotion(item.id, new NetTaskCallBack() {
                                            @Override
                                            public void onPre() {
                                                LogUtil.d("==== onpre get role detail " + downPathArr[0]);
                                            }

                                            @Override
                                            public void onDone(Object result, Throwable e) {
                                                if (e == null) {
                                                    RoleMotionModel roleMotionModel = (RoleMotionModel) result;
                                                    String json = GsonUtils.toJson(roleMotionModel);
                                                    // The JSON is cached at
                                                    // MATERIAL_PATH/asset/sc/actor/<id>/<id>.json. The
                                                    // done icon and tv_use appear only after this step,
                                                    // so the role counts as finished only once its
                                                    // motion data is saved.
                                                    FileUtil.cacheArtifactJson(FilePathManager.MATERIAL_PATH + down_path + downPathArr[0] + ".json", json);
                                                    FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down_ok, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                                    if (showUse) {
                                                        itemView.findViewById(R.id.tv_use).setVisibility(View.VISIBLE);
                                                    }
                                                    LogUtil.d("==== get role detail " + downPathArr[0]);
                                                } else {
                                                    LogUtil.e("=========" + e.getMessage());
                                                    // The record was written above, so this check finds
                                                    // it and the update icon is shown.
                                                    if (roleDao.hasRecord(condition)) {
                                                        FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_updata, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                                    } else {
                                                        FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // If the zip download fails, nothing is extracted or
                                        // written, and the icon goes back to update or download
                                        // depending on an earlier record.
                                        if (roleDao.hasRecord(condition)) {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_updata, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        } else {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        }
                                    }
                                }
                            });
                            break;
                        // Prop branch: the same single-file path derivation and record keying as
                        // the scene branch, stored through PropDao.
                        case "SFL003":
                            String propUrl = urlBean.data;
                            // Needs "?" and "/asset/sc/" in the URL just like the scene branch, or
                            // substring or the [1] index throws.
                            propUrl = propUrl.substring(0, propUrl.indexOf("?"));
                            final String[] propPathParts = propUrl.split("/asset/sc/");
                            final String propDownPath = "/asset/sc/" + propPathParts[1];
                            String propFilePath = FilePathManager.MATERIAL_PATH + propDownPath;
                            LogUtil.d("====filePath  " + propFilePath);
                            // A prop target outside the material directory is logged and skipped.
                            if (!isInMaterialDir(propFilePath)) {
                                LogUtil.e("getDownloadSc: invalid path " + propFilePath);
                                break;
                            }
                            ApiClient.getInstance().downloadFile(urlBean.data, propFilePath, new NetTaskCallBack() {
                                @Override
                                public void onPre() {
                                }

                                @Override
                                public void onDone(Object result, Throwable e) {
                                    Boolean done = (Boolean) result;
                                    LogUtil.d("==== done is "+ result);
                                    Map<String, Object> condition = new HashMap<>();
                                    condition.put("sc_id", item.id);
                                    PropDao propDao = LocalDataManager.getInstance().getPropDao();
                                    // Success shows the done icon, disables the item, may reveal
                                    // tv_use, and updates or inserts the prop record.
                                    if (done) {
                                        FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down_ok, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        itemView.setEnabled(false);
                                        if (showUse) {
                                            itemView.findViewById(R.id.tv_use).setVisibility(View.VISIBLE);
                                        }
                                        PropScModel propScModel = new PropScModel();
                                        propScModel.setId(item.id);
                                        propScModel.setName(item.name);
                                        propScModel.setDownloadPath(propDownPath);
                                        propScModel.setSize(Long.valueOf(item.size));
                                        propScModel.setDownloadThumbnailpath(propDownPath);
                                        propScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                        propScModel.setLxCode(item.sc_code.get(0));
                                        propScModel.setmVersion(item.create_time);
                                        if (propDao.hasRecord(condition)) {
                                            LogUtil.d("=== update scene");
                                            propDao.update(propScModel, condition);
                                        } else {
                                            LogUtil.d("=== insert scene");
                                            propDao.insert(propScModel);
                                        }
                                    } else {
                                        // A failed prop download leaves the record untouched and
                                        // only restores the icon.
                                        if (propDao.hasRecord(condition)) {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_updata, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        } else {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_down, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        }

                                    }
                                }
                            });
                            break;
                        // Music branch: one file located the same way as scenes, with
                        // music-specific icons.
                        case "SFL012":
                            String musicUrl = urlBean.data;
                            // As above, the URL must contain "?" and "/asset/sc/".
                            musicUrl = musicUrl.substring(0, musicUrl.indexOf("?"));
                            String[] musicPathParts = musicUrl.split("/asset/sc/");
                            final String musicDownPath = "/asset/sc/" + musicPathParts[1];
                            String musicFilePath = FilePathManager.MATERIAL_PATH + musicDownPath;
                            LogUtil.d("====filePath  " + musicFilePath);
                            if (!isInMaterialDir(musicFilePath)) {
                                LogUtil.e("getDownloadSc: invalid path " + musicFilePath);
                                break;
                            }
                            ApiClient.getInstance().downloadFile(urlBean.data, musicFilePath, new NetTaskCallBack() {
                                @Override
                                public void onPre() {
                                }

                                @Override
                                public void onDone(Object result, Throwable e) {
                                    Boolean done = (Boolean) result;
                                    LogUtil.d("==== done is "+ result);
                                    Map<String, Object> condition = new HashMap<>();
                                    condition.put("sc_id", item.id);
                                    MusicDao musicDao = LocalDataManager.getInstance().getMusicDao();
                                    if (done) {
                                        FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_music_down_ok, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        // With showUse the download button is hidden and tv_use
                                        // takes its place, so the item stays enabled. Without it
                                        // the item is disabled instead.
                                        if (showUse) {
                                            itemView.findViewById(R.id.ibtn_down).setVisibility(View.GONE);
                                            itemView.findViewById(R.id.tv_use).setVisibility(View.VISIBLE);
                                        } else {
                                            itemView.setEnabled(false);
                                        }
                                        MusicScModel musicScModel = new MusicScModel();
                                        musicScModel.setId(item.id);
                                        musicScModel.setName(item.name);
                                        musicScModel.setDownloadPath(musicDownPath);
                                        musicScModel.setSize(Long.valueOf(item.size));
                                        musicScModel.setDownloadThumbnailpath(musicDownPath);
                                        musicScModel.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                                        musicScModel.setLxCode(item.sc_code.get(0));
                                        musicScModel.setmVersion(item.create_time);
                                        // Update-or-insert by sc_id, like the other single-file
                                        // branches.
                                        if (musicDao.hasRecord(condition)) {
                                            LogUtil.d("=== update scene");
                                            musicDao.update(musicScModel, condition);
                                        } else {
                                            LogUtil.d("=== insert scene");
                                            musicDao.insert(musicScModel);
                                        }
                                    } else {
                                        // Failure restores the music update or download icon
                                        // according to whether a record exists.
                                        if (musicDao.hasRecord(condition)) {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_music_update, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        } else {
                                            FrescoLoader.loadImage("res:///" + R.mipmap.om_ic_sc_music_down, (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down), null);
                                        }

                                    }
                                }
                            });
                            break;
                    }
                } else {
                    // If the download URL request fails, the error is only logged and no path is
                    // built.
                    LogUtil.e("getDownloadSc:" + e.getMessage());
                }
            }
        });
    }
}
