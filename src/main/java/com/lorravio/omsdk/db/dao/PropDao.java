/*
 * Reads and writes rows of the "sc_prop" table for PropScModel records, keeping an in-memory copy
 * so repeated reads can skip the database. getModelsByCatalog is the grouped read path: it loads
 * allmodels through queryAll when needed, then splits it by lx_code into lists stored under fixed
 * keys. Writes go straight to the table with the model's content values. hasRecord, querById and
 * queryDownAll always query the table and neither read nor fill either cached structure.
 */
package com.lorravio.omsdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.ScModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * DAO for "sc_prop" with a two-level cache. allmodels holds the last full query, and mNameToModels
 * holds the grouped lists built from it. Insert, update, clear and a successful delete drop both.
 */
public class PropDao extends BaseDao<PropScModel>
{

    /**
     * Null means not loaded. Once set, it is the very list object that queryAll returns, so a
     * caller that changes a list it got from queryAll changes the cache too.
     */
    private List<PropScModel>           allmodels;
    /**
     * Keys are "prop_default", "SFL003999" and "down". They are put together and cleared together,
     * so either all three are present or none is.
     */
    private Map<String, List<PropScModel>> mNameToModels = new HashMap<String, List<PropScModel>>();

    public PropDao(Context context)
    {
        super(context);
    }

    /**
     * The cache is reset right after the insert call whether or not it returned -1. If insert
     * itself throws, the reset is skipped and the result is false.
     */
    @Override
    public boolean insert(PropScModel object)
    {
        boolean flag = false;
        SQLiteDatabase db = this.getDB();
        try
        {
            long ret = db.insert("sc_prop", null,
                    object.getContentValues());
            if (mNameToModels != null)
                mNameToModels.clear();
            if (allmodels != null)
            {
                // The list is only dropped, not emptied, since queryAll returned this same object
                // and callers may still hold it. The grouped lists are separate objects and keep
                // their contents.
                allmodels = null;
            }
            if (ret != -1)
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
     * Any catalog other than the three keys is never stored, so such a call regroups the cached
     * list each time and returns null. Example: rows with lx_code "prop_default", "SFL003999", "X"
     * and null go to the default, "SFL003999", "down" and "down" lists, since equals against a
     * null code is false.
     */
    public List<PropScModel> getModelsByCatalog(String catalog)
    {
        // Splits all models into the default, "SFL003999" and downloaded groups once, then serves from the cache
        if (!mNameToModels.containsKey(catalog))
        {
            if (allmodels == null)
            {
                allmodels = queryAll();
            }

            List<PropScModel> defaultmoduls = new ArrayList<PropScModel>();
            List<PropScModel> csmoduls = new ArrayList<PropScModel>();
            List<PropScModel> downmoduls = new ArrayList<PropScModel>();
            // The groups keep queryAll's order and share the same model objects with allmodels.
            for (PropScModel model : allmodels)
            {
                if ("prop_default".equals(
                        model.getLxCode()))
                {
                    defaultmoduls.add(model);
                } else if ("SFL003999".equals(model
                        .getLxCode()))
                {
                    csmoduls.add(model);
                } else
                {
                    downmoduls.add(model);
                }
            }
            mNameToModels.put("prop_default",
                    defaultmoduls);
            mNameToModels.put("SFL003999", csmoduls);
            mNameToModels.put("down", downmoduls);
        }
        return mNameToModels.get(catalog);
    }

    /**
     * A cached list is returned as is, even when empty; only a null allmodels triggers a database
     * read. If a column read throws, the finally block still closes the cursor, allmodels stays
     * null and the exception reaches the caller.
     */
    @Override
    public List<PropScModel> queryAll()
    {
        List<PropScModel> list = null;
        if (null != allmodels)
        {
            list = allmodels;
        }
        else
        {
            list = new ArrayList<PropScModel>();
            SQLiteDatabase db = this.getDB();
            Cursor cursor = db.query("sc_prop", null, null, null, null, null,
                    "download_time" + " desc", null);
            try
            {
            while (cursor.moveToNext())
            {
                PropScModel model = new PropScModel();
                model.setId(cursor.getString(cursor.getColumnIndex("sc_id")));
                model.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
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
            }
            finally
            {
                cursor.close();
            }
            // The list stays cached until the next insert, update, clear or successful delete.
            allmodels = list;
        }
        return list;
    }

    /**
     * Builds the same AND-joined filter as hasRecord, so an empty map matches every row. ret
     * starts at -1 so that a failure inside the try leaves flag false. The cache is reset once
     * db.update returns, even when no row matched, but not when building the filter or the update
     * throws.
     */
    @Override
    public boolean update(PropScModel object, Map<String, Object> map)
    {
        if (map == null)
            return false;
        boolean flag = false;
        SQLiteDatabase db = this.getDB();
        int ret = -1;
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
            ret = db.update("sc_prop", object.getContentValues(),
                    where.toString(), whereValues);
            if (mNameToModels != null)
                mNameToModels.clear();
            if (allmodels != null)
            {
                allmodels = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (ret > 0)
            flag = true;
        return flag;
    }

    /**
     * Matches rows against all map entries, each bound as String.valueOf of its value, and checks
     * for a first row. It queries the table directly and leaves both cache fields untouched.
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
                    "sc_prop", new String[]
                        {
                        "sc_id"
                        }, where.toString(), whereValues, null, null, null);
            if (cursor.moveToNext())
            {
                flag = true;
            }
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
     * An exception from delete propagates before the cache reset runs, so in that case the cached
     * lists remain.
     */
    @Override
    public int clear()
    {
        SQLiteDatabase db = this.getDB();
        int ret = db.delete("sc_prop", null, null);
        // The cache is dropped, so the next read goes back to the database.
        mNameToModels.clear();
        allmodels = null;
        return ret;
    }

    /**
     * Goes to the table rather than searching allmodels. It returns null when no row has this
     * sc_id and the last matching row if several do, and the finally block closes the cursor even
     * when a column read throws.
     */
    public PropScModel querById(String scId)
    {
        PropScModel model = null;
        SQLiteDatabase db = this.getDB();
        String sql = "select * from " + "sc_prop" + " where "
                + "sc_id" + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]
            {
            String.valueOf(scId)
            });
        try
        {
        while (cursor.moveToNext())
        {
            model = new PropScModel();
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
        }
        }
        finally
        {
            cursor.close();
        }
        return model;
    }

    /**
     * Deletes by object.getId() alone. The cache is reset only when at least one row went away, so
     * a delete that matches nothing keeps the cached lists. A null object throws inside the try
     * and gives false.
     */
    @Override
    public boolean delete(PropScModel object, Map<String, Object> params)
    {
        boolean flag = false;
        try
        {
            SQLiteDatabase db = this.getDB();
            int ret = db.delete(
                    "sc_prop", "sc_id" + "=?", new String[]
                        {
                        object.getId()
                        });
            if (ret > 0)
            {
                if (mNameToModels != null)
                    mNameToModels.clear();
                if (allmodels != null)
                {
                    allmodels = null;
                }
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
     * Reads the table directly, largest download_time first, keeping rows whose lx_code is neither
     * "SFL003999" nor "prop_default". NOT LIKE ignores ASCII case, the underscore in
     * "prop_default" matches any single character, and NULL lx_code rows fall out. This list can
     * therefore differ from getModelsByCatalog("down"), which uses case-sensitive equals and keeps
     * null codes.
     */
    public List<ScModel> queryDownAll()
    {
        List<ScModel> list = new ArrayList<ScModel>();
        SQLiteDatabase db = this.getDB();
        Cursor cursor = db.query("sc_prop", null, "lx_code"
                + " not like '" + "SFL003999"
                + "' and " + "lx_code" + " not like '"
                + "prop_default" + "'", null, null, null,
                "download_time" + " desc", null);
        try
        {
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
        }
        finally
        {
            cursor.close();
        }
        return list;
    }

}
