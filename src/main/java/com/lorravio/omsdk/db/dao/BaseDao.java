/*
 * A generic DAO base that holds the database helper and gives subclasses an open database through
 * getDB. Every IBaseDao method here is a do-nothing default returning false, null or 0, which
 * table-specific subclasses such as MovieDao override as needed.
 */
package com.lorravio.omsdk.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorravio.omsdk.db.DataBaseHelper;
import com.lorravio.omsdk.db.LocalDataManager;

import java.util.List;
import java.util.Map;

public class BaseDao<T> implements IBaseDao<T> {
    private Context mContext;
    private DataBaseHelper mDBHelper;

    public BaseDao(Context context) {
        mContext = context;
        mDBHelper = LocalDataManager.getInstance().getDataBaseHelper();
    }

    /**
     * getReadableDatabase normally returns the writable connection, which is why subclasses
     * insert, update and delete through it; it can return a read-only one when the database cannot
     * be opened for writing.
     */
    protected SQLiteDatabase getDB() {
        return mDBHelper.getReadableDatabase();
    }

    public boolean insert(T entity) {
        return false;
    }

    public boolean update(T entity, Map<String, Object> condition) {
        return false;
    }

    public boolean delete(T entity, Map<String, Object> condition) {
        return false;
    }

    public List<T> queryAll() {
        return null;
    }

    public List<T> queryByCondition(Map<String, Object> condition) {
        return null;
    }

    public T querySingle(Map<String, Object> condition) {
        return null;
    }

    public int clear() {
        return 0;
    }

    public boolean hasRecord(Map<String, Object> condition) {
        return false;
    }
}
