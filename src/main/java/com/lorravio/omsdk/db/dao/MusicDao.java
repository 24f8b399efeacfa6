/*
 * Reads and writes rows of the "sc_music" table for MusicScModel records through the database
 * handle that BaseDao's getDB supplies. Writes pass the model's getContentValues straight to the
 * table. Reads map each cursor row back onto a fresh model, column by column, and nothing is
 * cached, so every call goes to the database. update and hasRecord turn a column-to-value map into
 * one AND-joined filter in the same way, while delete and querById match on sc_id alone. insert,
 * update, hasRecord and delete catch exceptions and report false; queryAll, querById, queryDownAll
 * and clear let them reach the caller.
 */
package com.lorravio.omsdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorravio.omsdk.db.model.MusicScModel;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MusicDao extends BaseDao<MusicScModel>
{

    public MusicDao(Context context)
    {
        super(context);
    }

    /**
     * Returns true when SQLite hands back a row id. It returns false when insert reports -1 for a
     * row it could not write, or when an exception is thrown, which is printed and swallowed.
     */
    @Override
    public boolean insert(MusicScModel object)
    {
        boolean flag = false;
        SQLiteDatabase db = this.getDB();
        try
        {
            long ret = db.insert("sc_music", null,
                    object.getContentValues());
            LogUtil.d("MusicDao=insert_id:" + ret);
            if (ret != -1)
                flag = true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Builds one new model per row, ordered by the download_time column value, largest first. An
     * empty table gives an empty list, never null.
     */
    @Override
    public List<MusicScModel> queryAll()
    {
        List<MusicScModel> list = new ArrayList<MusicScModel>();
        SQLiteDatabase db = this.getDB();
        Cursor cursor = db.query("sc_music", null, null, null, null,
                null, "download_time" + " desc", null);
        while (cursor.moveToNext())
        {
            MusicScModel model = new MusicScModel();
            model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
            model.setName(cursor.getString(cursor.getColumnIndex("name")));
            model.setLxCode(cursor.getString(cursor
                    .getColumnIndex("lx_code")));
            model.setClassifySubCode(cursor.getString(cursor
                    .getColumnIndex("classify_sub_code")));
            model.setClassifySubName(cursor.getString(cursor
                    .getColumnIndex("classify_sub_name")));
            model.setDownloadBaseUrl(cursor.getString(cursor
                    .getColumnIndex("download_base_url")));
            model.setDownloadPath(cursor.getString(cursor
                    .getColumnIndex("download_path")));
            model.setDownloadThumbnailpath(cursor.getString(cursor
                    .getColumnIndex("download_thumbnail_path")));
            model.setDownloadTime(cursor.getString(cursor
                    .getColumnIndex("download_time")));
            model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            model.setDuration(cursor.getInt(cursor
                    .getColumnIndex("duration")));
            model.setmVersion(cursor.getString(cursor
                    .getColumnIndex("version")));
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Overwrites the columns carried by the model's content values in every row that matches all
     * entries of map, and returns true when at least one row changed. A null map gives false with
     * no write. An empty map leaves only "1 = 1", so the update then applies to every row in the
     * table.
     */
    @Override
    public boolean update(MusicScModel object, Map<String, Object> map)
    {
        if (map == null)
            return false;
        boolean flag = false;
        SQLiteDatabase db = this.getDB();
        try
        {
            Set<Entry<String, Object>> set = map.entrySet();
            // Seeding with the always-true "1 = 1" lets each entry append a leading " and "
            // without treating the first one specially. Example: {sc_id=7, version=2} becomes "1 =
            // 1 and sc_id = ? and version = ?" with values ["7", "2"], in the map's iteration
            // order.
            StringBuilder where = new StringBuilder("1 = 1");
            String[] whereValues = new String[set.size()];
            int i = 0;
            for (Entry<String, Object> entry : set)
            {
                where.append(" and " + entry.getKey() + " = ?");
                // Each value is bound as text. A null value becomes the string "null", so it
                // matches that text rather than SQL NULL.
                whereValues[i] = String.valueOf(entry.getValue());
                i++;
            }
            int ret = db.update("sc_music", object.getContentValues(),
                    where.toString(), whereValues);
            if (ret > 0)
                flag = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Reports whether at least one row matches every map entry, fetching only sc_id and checking
     * for a first row. An empty map therefore asks whether the table has any row at all. Failures
     * are printed and give false, and the finally block closes the cursor on every path.
     */
    @Override
    public boolean hasRecord(Map<String, Object> map)
    {
        if (map == null)
            return false;
        boolean flag = false;
        SQLiteDatabase db = this.getDB();
        Cursor cursor = null;
        try
        {
            Set<Entry<String, Object>> set = map.entrySet();
            StringBuilder where = new StringBuilder("1 = 1");
            String[] whereValues = new String[set.size()];
            int i = 0;
            for (Entry<String, Object> entry : set)
            {
                where.append(" and " + entry.getKey() + " = ?");
                whereValues[i] = String.valueOf(entry.getValue());
                i++;
            }
            cursor = db.query(
                    "sc_music", new String[]
                        {
                        "sc_id"
                        }, where.toString(), whereValues, null, null,
                    null);
            if (cursor.moveToNext())
                flag = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return flag;
    }

    /**
     * Deletes all rows with no where clause and passes back the count that delete returns.
     * Exceptions are not caught here.
     */
    @Override
    public int clear()
    {
        SQLiteDatabase db = this.getDB();
        return db.delete("sc_music", null, null);
    }

    /**
     * Removes rows whose sc_id equals object.getId(), and returns true only when a row went away.
     * A null object or a database error is caught and gives false.
     */
    @Override
    public boolean delete(MusicScModel object, Map<String, Object> params)
    {
        boolean flag = false;
        try
        {
            SQLiteDatabase db = this.getDB();
            int ret = db.delete(
                    "sc_music", "sc_id" + "=?", new String[]
                        {
                        object.getId()
                        });
            if (ret > 0)
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns the row whose sc_id equals scId, or null when none matches. If several rows match,
     * each pass overwrites model, so the last row read wins. A null scId is bound as the text
     * "null" by String.valueOf.
     */
    public MusicScModel querById(String scId)
    {
        MusicScModel model = null;
        SQLiteDatabase db = this.getDB();
        String sql = "select * from " + "sc_music" + " where "
                + "sc_id" + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]
            {
            String.valueOf(scId)
            });
        while (cursor.moveToNext())
        {
            model = new MusicScModel();
            model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
            model.setName(cursor.getString(cursor.getColumnIndex("name")));
            model.setLxCode(cursor.getString(cursor
                    .getColumnIndex("lx_code")));
            model.setClassifySubCode(cursor.getString(cursor
                    .getColumnIndex("classify_sub_code")));
            model.setClassifySubName(cursor.getString(cursor
                    .getColumnIndex("classify_sub_name")));
            model.setDownloadBaseUrl(cursor.getString(cursor
                    .getColumnIndex("download_base_url")));
            model.setDownloadPath(cursor.getString(cursor
                    .getColumnIndex("download_path")));
            model.setDownloadThumbnailpath(cursor.getString(cursor
                    .getColumnIndex("download_thumbnail_path")));
            model.setDownloadTime(cursor.getString(cursor
                    .getColumnIndex("download_time")));
            model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            model.setDuration(cursor.getInt(cursor
                    .getColumnIndex("duration")));
            model.setmVersion(cursor.getString(cursor
                    .getColumnIndex("version")));
        }
        cursor.close();
        return model;
    }

    /**
     * Lists rows whose lx_code is not 'default', largest download_time first, each built as a
     * PropScModel. NOT LIKE without wildcards acts as a not-equal test that ignores ASCII case.
     * Rows with a NULL lx_code also drop out, because the comparison yields NULL.
     */
    public List<ScModel> queryDownAll()
    {
        List<ScModel> list = new ArrayList<ScModel>();
        SQLiteDatabase db = this.getDB();
        Cursor cursor = db.query("sc_music", null, "lx_code"
                + " not like 'default'", null, null, null, "download_time"
                + " desc", null);
        while (cursor.moveToNext())
        {
            PropScModel model = new PropScModel();
            model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
            model.setName(cursor.getString(cursor.getColumnIndex("name")));
            model.setLxCode(cursor.getString(cursor
                    .getColumnIndex("lx_code")));
            model.setClassifySubCode(cursor.getString(cursor
                    .getColumnIndex("classify_sub_code")));
            model.setClassifySubName(cursor.getString(cursor
                    .getColumnIndex("classify_sub_name")));
            model.setDownloadBaseUrl(cursor.getString(cursor
                    .getColumnIndex("download_base_url")));
            model.setDownloadPath(cursor.getString(cursor
                    .getColumnIndex("download_path")));
            model.setDownloadThumbnailpath(cursor.getString(cursor
                    .getColumnIndex("download_thumbnail_path")));
            model.setDownloadTime(cursor.getString(cursor
                    .getColumnIndex("download_time")));
            model.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            model.setmVersion(cursor.getString(cursor
                    .getColumnIndex("version")));
            list.add(model);
        }
        cursor.close();
        return list;
    }

}
