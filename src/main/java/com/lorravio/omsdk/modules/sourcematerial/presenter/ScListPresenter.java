/*
 * Reads and deletes downloaded material records for one category, chosen by a type code: SFL001
 * scene, SFL002 role, SFL003 prop, SFL012 music. Results go to the ListCallback given at
 * construction. deleteDownloads removes each record by id, then its downloaded file or folder
 * under MATERIAL_PATH, and then reloads. Callbacks therefore arrive as onDeleteStart,
 * onListLoaded, onDeleteFinished.
 */
package com.lorravio.omsdk.modules.sourcematerial.presenter;

import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MusicScModel;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ScListPresenter {

    private ListContract.ListCallback callback;

    public ScListPresenter(ListContract.ListCallback callback) {
        this.callback = callback;
    }

    /**
     * 查询列表
     *
     * @param type
     */
    public void loadList(String type) {
        // An unmatched type leaves list null, and that null is still passed to onListLoaded.
        List<ScModel> list = null;
        // A null type throws NullPointerException from the string switch.
        switch (type) {
            case "SFL001":
                list = LocalDataManager.getInstance().getSceneDao().queryDownAll();
                break;
            case "SFL002":
                list = LocalDataManager.getInstance().getRoleDao().queryDownAll();
                break;
            case "SFL003":
                list = LocalDataManager.getInstance().getPropDao().queryDownAll();
                break;
            case "SFL012":
                list = LocalDataManager.getInstance().getMusicDao().queryDownAll();
                break;
        }

        callback.onListLoaded(list);
    }

    /**
     * 删除表中项及下载的文件
     *
     * @param type
     * @param downloadPathMap 需要删除的map
     */
    public void deleteDownloads(String type, HashMap<String, ScModel> downloadPathMap) {

        // Sent before any row or file is touched.
        callback.onDeleteStart();

        // Keys are record ids. Each maps to the model whose download path is relative to
        // MATERIAL_PATH.
        Set<String> keys = downloadPathMap.keySet();
        switch (type) {
            case "SFL001":
                for (String id : keys) {
                    LogUtil.d("==== id " + id);
                    LogUtil.d("==== path " + downloadPathMap.get(id).getDownloadPath());
                    // The delete receives a fresh model carrying only the id, not the stored
                    // record.
                    SceneScModel sceneScModel = new SceneScModel();
                    sceneScModel.setId(id);
                    LocalDataManager.getInstance().getSceneDao().delete(sceneScModel, null);
                    // Scene files go through the String overload of deleteFile, while props and
                    // music use the File overload.
                    FileUtil.deleteFile(FilePathManager.MATERIAL_PATH + downloadPathMap.get(id).getDownloadPath());
                }
                break;
            case "SFL002":
                for (String id : keys) {
                    RoleScModel roleScModel = new RoleScModel();
                    roleScModel.setId(id);
                    LocalDataManager.getInstance().getRoleDao().delete(roleScModel, null);
                    // Role downloads are removed as a whole directory tree through deleteDir,
                    // unlike the other types.
                    FileUtil.deleteDir(new File(FilePathManager.MATERIAL_PATH + downloadPathMap.get(id).getDownloadPath()));
                }
                break;
            case "SFL003":
                for (String id : keys) {
                    PropScModel propScModel = new PropScModel();
                    propScModel.setId(id);
                    LocalDataManager.getInstance().getPropDao().delete(propScModel, null);
                    FileUtil.deleteFile(new File(FilePathManager.MATERIAL_PATH + downloadPathMap.get(id).getDownloadPath()));
                }
                break;
            case "SFL012":
                for (String id : keys) {
                    MusicScModel model = new MusicScModel();
                    model.setId(id);
                    LocalDataManager.getInstance().getMusicDao().delete(model, null);
                    FileUtil.deleteFile(new File(FilePathManager.MATERIAL_PATH + downloadPathMap.get(id).getDownloadPath()));
                }
                break;
        }
        // Reloading sends the refreshed list through onListLoaded before onDeleteFinished. An
        // unmatched type deletes nothing but still reloads (yielding null) and finishes.
        loadList(type);
        callback.onDeleteFinished();
    }
}
