/*
 * Reads and writes station rows in the SQLite table radio_station through the database handle
 * supplied by BaseDao, turning each row into a RadioStationModel. Writes go through insert, update
 * and delete, and each of them drops the cached full-table list after a successful change.
 * queryAll fills that cache and later serves copies of it until the next such write. The
 * single-row lookup, the existence check and the upload query always read the table directly.
 */
package com.lorravio.omsdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RadioStationDao extends BaseDao<RadioStationModel> {
    /**
     * Cached queryAll result, or null when the table must be re-read. Callers receive a copy of
     * it, so clearing it leaves any list a caller still holds untouched.
     */
    private List<RadioStationModel> radioStationModels;

    public RadioStationDao(Context context) {
        super(context);
    }

    /**
     * Inserts the model's content values as a new row and reports whether SQLite accepted it; any
     * exception is printed and reported as false.
     */
    @Override
    public boolean insert(RadioStationModel model) {
        boolean result = false;
        SQLiteDatabase db = getDB();
        try {
            long insert_id = db.insert("radio_station", null, model.getContentValues());
            LogUtil.i("insertTestData===insert_id:" + insert_id);
            // The cache is dropped as soon as the insert call returns, before its result is
            // checked, so even a rejected insert forces the next queryAll to re-read the table.
            if (radioStationModels != null) {
                radioStationModels.clear();
                radioStationModels = null;
            }
            // SQLite's insert returns -1 when no row was written, so any other row id means
            // success.
            result = insert_id != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites every row that matches all the given column/value pairs with the model's content
     * values, returning true only when at least one row changed.
     */
    @Override
    public boolean update(RadioStationModel model, Map<String, Object> where) {
        // A null map is refused outright, but an empty map leaves the clause as "1 = 1" and so
        // updates every row in the table.
        if (null == where) {
            return false;
        }
        SQLiteDatabase db = getDB();
        try {
            Set<Map.Entry<String, Object>> entries = where.entrySet();
            // The clause starts with "1 = 1" so each pair can simply append " and key = ?". For
            // example, {rs_id=7, status=1} gives "1 = 1 and rs_id = ? and status = ?" with
            // arguments ["7", "1"], in the map's iteration order.
            StringBuilder whereClause = new StringBuilder("1 = 1");
            String[] whereArgs = new String[entries.size()];
            int index = 0;
            for (Map.Entry<String, Object> entry : entries) {
                whereClause.append(" and " + entry.getKey() + " = ?");
                // Values are bound as text through String.valueOf, so a null value becomes the
                // string "null" and will not match an SQL NULL.
                whereArgs[index] = String.valueOf(entry.getValue());
                index ++;
            }

            int updatedRows = db.update("radio_station", model.getContentValues(), whereClause.toString(), whereArgs);

            // When no row matched, the cache is kept and false is returned, because the table did
            // not change.
            if (updatedRows > 0) {
                if (radioStationModels != null) {
                    radioStationModels.clear();
                    radioStationModels = null;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the row whose rs_id equals the model's id and reports whether any row went; the
     * cache is dropped only when something was deleted.
     */
    @Override
    public boolean delete(RadioStationModel model, Map<String, Object> where) {
        boolean result = false;
        try {
            // Rows are matched by the model's id alone, not by the entries of the map passed in.
            int deletedRows = getDB().delete("radio_station", "rs_id=?", new String[]{model.getId()});
            if (deletedRows > 0) {
                if (radioStationModels != null) {
                    radioStationModels.clear();
                    radioStationModels = null;
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the station whose rs_id equals the given id, or null when there is none; only the
     * first matching row is read.
     */
    public RadioStationModel query(String id) {
        RadioStationModel radioStationModel = null;
        String sql = "select * from radio_station where rs_id=?";
        // The cursor is opened before the try block, so the finally block only closes a cursor
        // that was actually obtained.
        Cursor cursor = getDB().rawQuery(sql, new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToNext()) {
                radioStationModel = new RadioStationModel();
                // This value is replaced at once by the rs_id column of the row, so the stored id
                // is the one read from the table.
                radioStationModel.setId(id);
                radioStationModel.setId(cursor.getString(cursor.getColumnIndex("rs_id")));
                radioStationModel.setUrl(cursor.getString(cursor.getColumnIndex("rs_url")));
                radioStationModel.setName(cursor.getString(cursor.getColumnIndex("rs_name")));
                radioStationModel.setWebUrl(cursor.getString(cursor.getColumnIndex("rs_logo_web_url")));
                radioStationModel.setLocalUrl(cursor.getString(cursor.getColumnIndex("rs_logo_local_url")));
                radioStationModel.setIntro(cursor.getString(cursor.getColumnIndex("rs_intro")));
                radioStationModel.setFollowTime(cursor.getString(cursor.getColumnIndex("rs_follow_time")));

                radioStationModel.setProvider(cursor.getString(cursor.getColumnIndex("rs_provider")));
                radioStationModel.setAppSchema(cursor.getString(cursor.getColumnIndex("rs_app_schema")));
                radioStationModel.setDetailUrl(cursor.getString(cursor.getColumnIndex("rs_detail_url")));
                radioStationModel.setInterfaces(cursor.getString(cursor.getColumnIndex("rs_interface")));

                radioStationModel.setRef_id(cursor.getString(cursor.getColumnIndex("ref_id")));
                radioStationModel.setIs_sj(cursor.getString(cursor.getColumnIndex("is_sj")));
                radioStationModel.setType(cursor.getString(cursor.getColumnIndex("type")));
                radioStationModel.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                radioStationModel.setModifyTime(cursor.getString(cursor.getColumnIndex("modify_time")));
                radioStationModel.setCan_upload(cursor.getString(cursor.getColumnIndex("can_upload")));
            }
        } finally {
            cursor.close();
        }
        return radioStationModel;
    }

    /**
     * Reports whether any row matches every column/value pair, using the same "1 = 1 and key = ?"
     * clause that update builds; a null map or any failure gives false.
     */
    @Override
    public boolean hasRecord(Map<String, Object> where) {
        if (null == where) {
            return false;
        } else {
            SQLiteDatabase db = getDB();
            Cursor cursor = null;
            try {
                Set<Map.Entry<String, Object>> entries = where.entrySet();
                StringBuilder whereClause = new StringBuilder("1 = 1");
                String[] whereArgs = new String[entries.size()];
                int index = 0;
                for (Map.Entry<String, Object> entry : entries) {
                    whereClause.append(" and " + entry.getKey() + " = ?");
                    whereArgs[index] = String.valueOf(entry.getValue());
                    index ++;
                }
                // Only rs_id is selected, because the check needs to know that a row exists and
                // does not use any of its values.
                cursor = db.query("radio_station", new String[]{"rs_id"}, whereClause.toString(),
                        whereArgs, null, null, null);
                // Returns on the first row found. The finally block still runs, so the cursor is
                // closed on this path as well.
                while (cursor.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /**
     * Returns every station, newest rs_follow_time first, as a fresh list that the caller may
     * change without affecting the cache.
     */
    @Override
    public List<RadioStationModel> queryAll() {
        // A cached list, even an empty one, means the table has not changed through this DAO since
        // the last read, so it is served without a query.
        if (radioStationModels != null) {
            return new ArrayList<>(radioStationModels);
        }
        List<RadioStationModel> models = new ArrayList<>();
        Cursor cursor = getDB().query("radio_station", null, null, null, null, null, "rs_follow_time desc", null);
        try {
            while (cursor.moveToNext()) {
                RadioStationModel model = new RadioStationModel();
                model.setId(cursor.getString(cursor.getColumnIndex("rs_id")));
                model.setUrl(cursor.getString(cursor.getColumnIndex("rs_url")));
                model.setName(cursor.getString(cursor.getColumnIndex("rs_name")));
                model.setWebUrl(cursor.getString(cursor.getColumnIndex("rs_logo_web_url")));
                model.setLocalUrl(cursor.getString(cursor.getColumnIndex("rs_logo_local_url")));
                model.setIntro(cursor.getString(cursor.getColumnIndex("rs_intro")));
                model.setFollowTime(cursor.getString(cursor.getColumnIndex("rs_follow_time")));
                model.setProvider(cursor.getString(cursor.getColumnIndex("rs_provider")));
                model.setAppSchema(cursor.getString(cursor.getColumnIndex("rs_app_schema")));
                model.setDetailUrl(cursor.getString(cursor.getColumnIndex("rs_detail_url")));
                model.setInterfaces(cursor.getString(cursor.getColumnIndex("rs_interface")));

                model.setRef_id(cursor.getString(cursor.getColumnIndex("ref_id")));
                model.setIs_sj(cursor.getString(cursor.getColumnIndex("is_sj")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.setModifyTime(cursor.getString(cursor.getColumnIndex("modify_time")));
                model.setCan_upload(cursor.getString(cursor.getColumnIndex("can_upload")));

                models.add(model);
            }
        } finally {
            cursor.close();
        }
        // The cache keeps its own list and the caller gets a copy. An empty table therefore caches
        // an empty list, and that list is served until the next successful write.
        radioStationModels = models;
        return new ArrayList<>(models);
    }

    /**
     * Returns the stations whose can_upload column holds '1', newest rs_follow_time first. This
     * query neither reads nor fills the queryAll cache, so its result always reflects the table as
     * it is now.
     */
    public List<RadioStationModel> queryAllCanUpload() {
        List<RadioStationModel> uploadRadioStationModels = new ArrayList<>();
        // The filter compares against the text '1', so it matches rows whose can_upload value
        // compares equal to '1' in SQLite.
        Cursor cursor = getDB().query("radio_station", null, "can_upload = '1'", null, null, null, "rs_follow_time desc", null);
        try {
            while (cursor.moveToNext()) {
                RadioStationModel model = new RadioStationModel();
                model.setId(cursor.getString(cursor.getColumnIndex("rs_id")));
                model.setUrl(cursor.getString(cursor.getColumnIndex("rs_url")));
                model.setName(cursor.getString(cursor.getColumnIndex("rs_name")));
                model.setWebUrl(cursor.getString(cursor.getColumnIndex("rs_logo_web_url")));
                model.setLocalUrl(cursor.getString(cursor.getColumnIndex("rs_logo_local_url")));
                model.setIntro(cursor.getString(cursor.getColumnIndex("rs_intro")));
                model.setFollowTime(cursor.getString(cursor.getColumnIndex("rs_follow_time")));
                model.setProvider(cursor.getString(cursor.getColumnIndex("rs_provider")));
                model.setAppSchema(cursor.getString(cursor.getColumnIndex("rs_app_schema")));
                model.setDetailUrl(cursor.getString(cursor.getColumnIndex("rs_detail_url")));
                model.setInterfaces(cursor.getString(cursor.getColumnIndex("rs_interface")));

                model.setRef_id(cursor.getString(cursor.getColumnIndex("ref_id")));
                model.setIs_sj(cursor.getString(cursor.getColumnIndex("is_sj")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.setModifyTime(cursor.getString(cursor.getColumnIndex("modify_time")));
                model.setCan_upload(cursor.getString(cursor.getColumnIndex("can_upload")));

                uploadRadioStationModels.add(model);
            }
        } finally {
            cursor.close();
        }
        return uploadRadioStationModels;
    }
}
