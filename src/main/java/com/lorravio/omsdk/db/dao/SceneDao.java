/*
 * Reads and writes rows of the sc_scene table as SceneScModel objects, and keeps two in-memory
 * caches over them. allmodels holds every row, newest download_time first. mNameToModels holds
 * that list split into the "scene_default" and "down" groups. insert, update, clear and a
 * successful delete drop both caches, so the next queryAll or getModelsByCatalog call reads the
 * table again. querById and queryDownAll skip the caches and always query the database.
 */
package com.lorravio.omsdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.db.model.SceneScModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneDao extends BaseDao<SceneScModel> {

    /**
     * Only getModelsByCatalog fills this map, and only ever with the keys "scene_default" and
     * "down". It holds lists built from allmodels.
     */
    private Map<String,List<SceneScModel>> mNameToModels = new HashMap<>();
    /**
     * A null value means the rows must be read again. Otherwise queryAll hands out this same list
     * object, not a copy.
     */
    private List<SceneScModel> allmodels;

    public SceneDao(Context context) {
        super(context);
    }

    @Override
    public boolean insert(SceneScModel entity) {
        // Stays false when the insert returns -1 or throws.
        boolean flag = false;
        SQLiteDatabase db = getDB();
        try {
            long rowId = db.insert("sc_scene", null, entity.getContentValues());
            // The caches are cleared before rowId is checked, so they are dropped even when the
            // insert fails.
            if(mNameToModels != null)mNameToModels.clear();
            if(allmodels != null){
                // The list is only dropped, not emptied, since earlier queryAll callers received
                // this same object and may still hold it.
                allmodels = null;
            }
            if(rowId != -1){
                flag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    // Splits all cached models into "scene_default" and downloaded ("down") groups on first request
    public List<SceneScModel> getModelsByCatalog(String tag,boolean force){
        // Any tag other than the two stored keys is never found, so it forces a rebuild on every
        // call and then returns null. For example, a tag of "other" rebuilds both groups and
        // returns null.
        if(force || !mNameToModels.containsKey(tag)){
            // A cached full list is reused unless force is set. With force set, both the rows and
            // the groups are reloaded.
            if(allmodels == null || force){
                allmodels = queryAll(true);
            }
            List<SceneScModel> sceneScModels = new ArrayList<>();
            List<SceneScModel> downModels = new ArrayList<>();
            for(SceneScModel m : allmodels){
                // Both comparisons ignore case. A row whose lx_code is "default" goes into neither
                // group.
                if(m.getLxCode().equalsIgnoreCase("scene_default")){
                    sceneScModels.add(m);
                }else if(!m.getLxCode().equalsIgnoreCase("default")){
                    downModels.add(m);
                }
            }

            // Both groups are stored in one pass, so a later call for the other tag is served from
            // the map.
            mNameToModels.put("scene_default",sceneScModels);
            mNameToModels.put("down",downModels);
        }

        // Returns the cached list itself, so changes a caller makes to it show up in later calls.
        return mNameToModels.get(tag);
    }

    public List<SceneScModel> getModelsByCatalog(String tag){
        return getModelsByCatalog(tag,false);
    }

    /**
     * Reads the whole table when nothing is cached or force is true. Otherwise it returns the
     * cached list object unchanged.
     */
    public List<SceneScModel> queryAll(boolean force) {
        List<SceneScModel> list = null;
        if(null == allmodels || force){
            list = new ArrayList<>();
            Cursor c =getDB().query("sc_scene",null,null,null,null,null,"download_time desc",null);
            while (c.moveToNext()){
                SceneScModel model = new SceneScModel();
                model.setId(c.getString(c.getColumnIndex("sc_id")));
                model.setName(c.getString(c.getColumnIndex("name")));
                model.setLxCode(c.getString(c.getColumnIndex("lx_code")));
                model.setClassifySubCode(c.getString(c.getColumnIndex("classify_sub_code")));
                model.setClassifySubName(c.getString(c.getColumnIndex("classify_sub_name")));
                model.setDownloadBaseUrl(c.getString(c.getColumnIndex("download_base_url")));
                model.setDownloadPath(c.getString(c.getColumnIndex("download_path")));
                model.setDownloadPathKp(c.getString(c.getColumnIndex("download_path_kp")));
                model.setDownloadThumbnailpath(c.getString(c.getColumnIndex("download_thumbnail_path")));
                model.setDownloadThumbNailPathKp(c.getString(c.getColumnIndex("download_thumbnail_path_kp")));
                model.setDownloadTime(c.getString(c.getColumnIndex("download_time")));
                model.setSize(c.getInt(c.getColumnIndex("size")));
                model.setSizeKp(c.getInt(c.getColumnIndex("size_kp")));
                model.setmVersion(c.getString(c.getColumnIndex("version")));
                list.add(model);
            }
            c.close();
            // Becomes the shared cache that getModelsByCatalog splits.
            allmodels = list;
        }else {
            list = allmodels;
        }

        return list;
    }

    @Override
    public List<SceneScModel> queryAll() {
        return queryAll(false);
    }

    @Override
    public boolean update(SceneScModel entity, Map<String, Object> condition) {
        // A null map returns false without touching the database. An empty map leaves the clause
        // as "1 = 1", so every row is updated.
        if(condition == null)return false;
        SQLiteDatabase db = getDB();
        int updatedRows = -1;
        try {
            // Where clause: "1 = 1 and key = ? ..." for each condition entry
            Set<Map.Entry<String, Object>> entry = condition.entrySet();
            StringBuilder whereClause = new StringBuilder("1 = 1");
            String[] whereArgs = new String[entry.size()];
            int i = 0;
            for (Map.Entry<String, Object> en : entry) {
                // Keys go into the SQL text and values are bound as arguments. For example,
                // {"sc_id": "a1"} gives "1 = 1 and sc_id = ?" with the argument "a1". A null value
                // becomes the text "null", which matches no SQL NULL.
                whereClause.append(" and " + en.getKey() + " = ?");
                whereArgs[i] = String.valueOf(en.getValue());
                i++;
            }
            // Every matching row gets all the columns from entity.getContentValues().
            updatedRows = db.update("sc_scene", entity.getContentValues(),
                    whereClause.toString(), whereArgs);

            // The caches are dropped even when no row matched.
            if(mNameToModels != null)mNameToModels.clear();
            if(allmodels != null){
                allmodels = null;
            }
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // updatedRows stays -1 when an exception is caught, so the result is false.
        return updatedRows > 0;
    }

    @Override
    public boolean hasRecord(Map<String, Object> condition) {
        Cursor c = null;
        // A null map gives false. An empty map matches any row, so the result is true whenever the
        // table has rows.
        if(condition == null) return false;
        SQLiteDatabase db = getDB();
        try{
            Set<Map.Entry<String, Object>> entry = condition.entrySet();
            StringBuilder whereClause = new StringBuilder("1 = 1");
            String[] whereArgs = new String[entry.size()];
            int i = 0;
            for (Map.Entry<String, Object> en : entry) {
                whereClause.append(" and " + en.getKey() + " = ?");
                whereArgs[i] = String.valueOf(en.getValue());
                i++;
            }
            // Only sc_id is fetched, because only the existence of a row matters.
            c = db.query("sc_scene", new String[] { "sc_id" },
                    whereClause.toString(), whereArgs, null, null, null);
            // Returns on the first row; the finally block still closes the cursor.
            if(!c.isClosed()&&c.moveToNext()){
                return true;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            if(c != null) c.close();
        }
        return false;
    }

    @Override
    public int clear() {
        SQLiteDatabase db = getDB();
        // A null where clause deletes every row and returns how many were removed.
        int deletedRows = db.delete("sc_scene", null, null);
        if(mNameToModels != null)mNameToModels.clear();
        if(allmodels != null){
            allmodels = null;
        }
        return deletedRows;
    }


    /**
     * Returns null when no row has this id. If several rows share the id, the last one read is
     * returned. A null id is bound as the text "null".
     */
    public SceneScModel querById(String mId) {
        SQLiteDatabase db = getDB();
        String sql = "select * from sc_scene where sc_id=?";
        Cursor c = db.rawQuery(sql,new String[]{String.valueOf(mId)});
        SceneScModel model = null;
        while(c.moveToNext()){
            model = new SceneScModel();
            model.setId(c.getString(c.getColumnIndex("sc_id")));
            model.setName(c.getString(c.getColumnIndex("name")));
            model.setLxCode(c.getString(c.getColumnIndex("lx_code")));
            model.setClassifySubCode(c.getString(c.getColumnIndex("classify_sub_code")));
            model.setClassifySubName(c.getString(c.getColumnIndex("classify_sub_name")));
            model.setDownloadBaseUrl(c.getString(c.getColumnIndex("download_base_url")));
            model.setDownloadPath(c.getString(c.getColumnIndex("download_path")));
            model.setDownloadPathKp(c.getString(c.getColumnIndex("download_path_kp")));
            model.setDownloadThumbnailpath(c.getString(c.getColumnIndex("download_thumbnail_path")));
            model.setDownloadThumbNailPathKp(c.getString(c.getColumnIndex("download_thumbnail_path_kp")));
            model.setDownloadTime(c.getString(c.getColumnIndex("download_time")));
            model.setSize(c.getInt(c.getColumnIndex("size")));
            model.setSizeKp(c.getInt(c.getColumnIndex("size_kp")));
            model.setmVersion(c.getString(c.getColumnIndex("version")));
        }
        c.close();
        return model;
    }

    @Override
    public boolean delete(SceneScModel entity, Map<String, Object> condition) {
        boolean deleted = false;
        SQLiteDatabase db = getDB();
        try {
            // Matches on the id of entity only.
            int deletedRows = db.delete("sc_scene", "sc_id=?",new String[]{entity.getId()});
            // Unlike insert and update, the caches are kept when nothing was deleted.
            if(deletedRows>0){
                if(mNameToModels != null)mNameToModels.clear();
                if(allmodels != null){
                    allmodels = null;
                }
                deleted = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deleted;
    }


    /**
     * Reads a fresh list on every call, using the same grouping as the "down" catalog. Without
     * wildcards, SQLite LIKE works as an equality test that ignores ASCII case, matching
     * equalsIgnoreCase in getModelsByCatalog. The SceneScModel rows are returned as ScModel.
     */
    public List<ScModel> queryDownAll() {
        List<ScModel> list = new ArrayList<>();
        Cursor c =getDB().query("sc_scene",null,"lx_code not like 'default' and lx_code not like 'scene_default'",null,null,null,"download_time desc",null);
        while (c.moveToNext()){
            SceneScModel model = new SceneScModel();
            model.setId(c.getString(c.getColumnIndex("sc_id")));
            model.setName(c.getString(c.getColumnIndex("name")));
            model.setLxCode(c.getString(c.getColumnIndex("lx_code")));
            model.setClassifySubCode(c.getString(c.getColumnIndex("classify_sub_code")));
            model.setClassifySubName(c.getString(c.getColumnIndex("classify_sub_name")));
            model.setDownloadBaseUrl(c.getString(c.getColumnIndex("download_base_url")));
            model.setDownloadPath(c.getString(c.getColumnIndex("download_path")));
            model.setDownloadPathKp(c.getString(c.getColumnIndex("download_path_kp")));
            model.setDownloadThumbnailpath(c.getString(c.getColumnIndex("download_thumbnail_path")));
            model.setDownloadThumbNailPathKp(c.getString(c.getColumnIndex("download_thumbnail_path_kp")));
            model.setDownloadTime(c.getString(c.getColumnIndex("download_time")));
            model.setSize(c.getInt(c.getColumnIndex("size")));
            model.setSizeKp(c.getInt(c.getColumnIndex("size_kp")));
            model.setmVersion(c.getString(c.getColumnIndex("version")));
            list.add(model);
        }
        c.close();
        return list;
    }
}
