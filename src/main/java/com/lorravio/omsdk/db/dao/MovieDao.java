/*
 * Reads and writes the movie table as MovieModel objects through the database from BaseDao. update
 * and hasRecord build a WHERE clause of "column = ?" terms from a condition map, while delete and
 * query match on movie_id alone. insert, update, delete and hasRecord catch exceptions and report
 * false; queryAll, query, clear and isMovieNameRepeat let SQLite errors propagate.
 */
package com.lorravio.omsdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MovieDao extends BaseDao<MovieModel> {
    public MovieDao(Context context) {
        super(context);
    }

    @Override
    public boolean insert(MovieModel entity) {
        SQLiteDatabase db = this.getDB();
        boolean flag = false;
        try {
            ContentValues cv = entity.getContentValues();
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so that value marks
            // a failed insert.
            long insert_id = db.insert("movie", null, cv);
            LogUtil.i("insertTestData===insert_id:" + insert_id);
            if (insert_id != -1) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public boolean update(MovieModel entity, Map<String, Object> condition) {
        // A null map returns false, but an empty map leaves the clause as "1 = 1", which updates
        // every row.
        if (condition == null)
            return false;
        LogUtil.e("===============" + entity.getUploadCount());
        SQLiteDatabase db = this.getDB();
        boolean flag = false;
        try {
            ContentValues cv = entity.getContentValues();
            Set<Entry<String, Object>> entrys = condition.entrySet();
            StringBuilder whereSql = new StringBuilder();
            // "1 = 1" lets every term start with " and ". For example, {movie_id="m1", type="a"}
            // gives "1 = 1 and movie_id = ? and type = ?" with args ["m1", "a"] in the map's
            // iteration order. Keys go into the SQL text as they stand and must be column names.
            // Values are bound as strings, so a null value becomes the text "null".
            whereSql.append("1 = 1");
            String[] whereArgs = new String[entrys.size()];
            int index = 0;
            for (Iterator iterator = entrys.iterator(); iterator.hasNext(); ) {
                Entry entry = (Entry) iterator.next();
                whereSql.append(" and " + (String) entry.getKey() + " = ?");
                whereArgs[index] = String.valueOf(entry.getValue());
                index++;
            }
            int update_count = db.update("movie", cv, whereSql.toString(), whereArgs);
            // True only when at least one row matched.
            flag = update_count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public List<MovieModel> queryAll() {
        List<MovieModel> result = new ArrayList<>();
        SQLiteDatabase db = this.getDB();
        // Sorts newest first, but created_time is a text column, so the order follows time only if
        // all values share one fixed-width format.
        Cursor cursor = db.query("movie", null, null, null, null, null, "created_time desc", null);
        while (cursor.moveToNext()) {
            MovieModel vo = new MovieModel();
            vo.setMovieId(cursor.getString(cursor.getColumnIndex("movie_id")));
            vo.setCreateTime(cursor.getString(cursor.getColumnIndex("created_time")));
            vo.setMovieName(cursor.getString(cursor.getColumnIndex("movie_name")));
            vo.setUploadCount(cursor.getInt(cursor.getColumnIndex("upload_count")));
            vo.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
            vo.setType(cursor.getString(cursor.getColumnIndex("type")));
            result.add(vo);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns null when no row has this movie_id and reads only the first match if there are
     * several. Columns are read by position: 0 is rid, then movie_id, movie_name, created_time,
     * upload_count, share_url and type.
     */
    public MovieModel query(String movie_id) {
        MovieModel vo = null;
        SQLiteDatabase db = this.getDB();
        String sql = "select * from movie where movie_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(movie_id)});
        if (cursor.moveToNext()) {
            vo = new MovieModel();
            vo.setMovieId(cursor.getString(1));
            vo.setMovieName(cursor.getString(2));
            vo.setCreateTime(cursor.getString(3));
            vo.setUploadCount(cursor.getInt(4));
            vo.setShareUrl(cursor.getString(5));
            vo.setType(cursor.getString(6));
        }
        cursor.close();
        return vo;
    }

    @Override
    public boolean delete(MovieModel entity, Map<String, Object> condition) {
        SQLiteDatabase db = this.getDB();
        boolean flag = false;
        try {
            String whereSql = "movie_id=?";
            String[] whereArgs = {entity.getMovieId()};
            int delete_count = db.delete("movie", whereSql, whereArgs);
            if (delete_count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int clear() {
        // A null where clause deletes all rows, and the count of removed rows is returned.
        return this.getDB().delete("movie", null, null);
    }

    /**
     * 判断表中是否存在数据，依据条件判断
     */
    @Override
    public boolean hasRecord(Map<String, Object> condition) {
        // A null map returns false; an empty map matches any row, so the answer is then whether
        // the table has rows at all.
        if (condition == null)
            return false;
        SQLiteDatabase db = this.getDB();
        Cursor cursor = null;
        try {
            Set<Entry<String, Object>> entrys = condition.entrySet();
            StringBuilder whereSql = new StringBuilder();
            whereSql.append("1 = 1");
            String[] whereArgs = new String[entrys.size()];
            int index = 0;
            for (Iterator iterator = entrys.iterator(); iterator.hasNext(); ) {
                Entry entry = (Entry) iterator.next();
                whereSql.append(" and " + (String) entry.getKey() + " = ?");
                whereArgs[index] = String.valueOf(entry.getValue());
                index++;
            }
            // Only movie_name is fetched because the row content is never used; the presence of a
            // first row decides the result.
            cursor = db.query("movie", new String[]{"movie_name"}, whereSql.toString(), whereArgs, null, null, null);
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This also runs on the early return inside try, so the cursor is closed on every
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reports whether another movie with a different movie_id already uses this name, so a movie
     * keeping its own name is not counted as a repeat.
     */
    public boolean isMovieNameRepeat(String movieId, String movieName) {
        SQLiteDatabase db = this.getDB();
        String sql = "select * from movie where movie_id !=? and movie_name =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(movieId), String.valueOf(movieName)});
        int total = cursor.getCount();
        cursor.close();
        return total >= 1;
    }
}
