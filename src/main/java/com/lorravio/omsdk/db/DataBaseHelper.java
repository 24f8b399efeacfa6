/*
 * Defines the SQLite schema for a local database of movies, downloadable material (music, props,
 * roles, scenes), radio stations and a version table, and brings older databases up to date. The
 * Android framework calls onCreate when no database file exists and onUpgrade when the stored
 * schema version is below VERSION. Each CREATE statement already holds every current column, while
 * onUpgrade adds only the columns an older version lacked. DAOs reach the tables through this
 * helper and the public table-name constants.
 */
package com.lorravio.omsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorravio.omsdk.utils.LogUtil;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Keeping the same file name across releases reuses the existing file, so onUpgrade runs
     * instead of onCreate when VERSION rises.
     */
    private static final String DB_NAME = "LORRAVIO";
    // 如果升级数据库则需要更改下面的数值
    private static final int VERSION = 5;
    // 重要：数据库表格字段修改时，一定要记得修改数据库版本，以便升级的时候自动更改表格字段

    public static final String TABLE_MOVIE = "movie";// 视频
    /**
     * The CREATE strings below use these constants, but onUpgrade spells the same table names as
     * literals, so a rename has to be made in both places.
     */
    public static final String TABLE_VER = "ver";
    public static final String TABLE_SC_MUSIC = "sc_music";
    public static final String TABLE_SC_PROP = "sc_prop";
    public static final String TABLE_SC_SCENE = "sc_scene";
    public static final String TABLE_SC_ROLE = "sc_role";
    public static final String TABLE_RADIO_STATION = "radio_station";

    /**
     * Every table except ver starts with an autoincrement integer rid, with movie_id next, which
     * is why MovieDao.query reads movie_id at cursor index 1.
     */
    private static final String CREATE_MOVIE_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS \""
            + TABLE_MOVIE + "\" (" + "rid integer primary key autoincrement," + "\"movie_id\" VARCHAR(36) NOT NULL , \"movie_name\" VARCHAR(200), \"created_time\" VARCHAR(20), \"upload_count\" INTEGER DEFAULT 0,\"share_url\" VARCHAR(200),\"type\" VARCHAR(32)) ";

    /**
     * Music rows have a duration column defaulting to 0; apart from that column, the music and
     * prop layouts match column for column.
     */
    private static final String CREATE_SC_MUSIC_SQL = "CREATE TABLE  IF NOT EXISTS \""
            + TABLE_SC_MUSIC
            + "\" ("
            + "rid integer primary key autoincrement,"
            + "\"sc_id\" CHAR(32) NOT NULL "
            + ","
            + "\"name\" VARCHAR(100),"
            + "\"lx_code\" VARCHAR(20),"
            + "\"classify_sub_code\" VARCHAR(100),"
            + "\"classify_sub_name\" VARCHAR(100),"
            + "\"download_base_url\" VARCHAR(200),"
            + "\"download_path\" VARCHAR(200),"
            + "\"download_thumbnail_path\" VARCHAR(200)," + "\"download_time\" DATETIME," + "\"size\" INTEGER"
            + ",\"duration\" INTEGER DEFAULT 0," + "\"version\" VARCHAR(200)" + ")";

    private static final String CREATE_SC_PROP_SQL = "CREATE TABLE  IF NOT EXISTS \""
            + TABLE_SC_PROP
            + "\" ("
            + "rid integer primary key autoincrement,"
            + "\"sc_id\" CHAR(32) NOT NULL "
            + ","
            + "\"name\" VARCHAR(100),"
            + "\"lx_code\" VARCHAR(20),"
            + "\"classify_sub_code\" VARCHAR(100),"
            + "\"classify_sub_name\" VARCHAR(100),"
            + "\"download_base_url\" VARCHAR(200),"
            + "\"download_path\" VARCHAR(200)," + "\"download_thumbnail_path\" VARCHAR(200),"
            + "\"download_time\" DATETIME," + "\"size\" INTEGER," + "\"version\" VARCHAR(200)" + ")";

    /**
     * The type, head_* and role_img columns must stay in step with the ALTER statements in the
     * oldVersion <= 2 branch of onUpgrade.
     */
    private static final String CREATE_SC_ROLE_SQL = "CREATE TABLE  IF NOT EXISTS \""
            + TABLE_SC_ROLE
            + "\" ("
            + "rid integer primary key autoincrement,"
            + "\"sc_id\" CHAR(32) NOT NULL "
            + ","
            + "\"name\" VARCHAR(100),"
            + "\"sex\" CHAR(1),"
            + "\"direction_num\" INTEGER,"
            + "\"posture_num\" INTEGER,"
            + "\"posture_list\" VARCHAR(200),"
            + "\"lx_code\" VARCHAR(20),"
            + "\"classify_sub_code\" VARCHAR(100),"
            + "\"classify_sub_name\" VARCHAR(100),"
            + "\"download_base_url\" VARCHAR(200),"
            + "\"download_path\" VARCHAR(200),"
            + "\"download_thumbnail_path\" VARCHAR(200),"
            + "\"download_time\" DATETIME,"
            + "\"size\" INTEGER,"
            + "\"version\" VARCHAR(200),"
            + "\"type\" CHAR(32),"
            + "\"head_id\" VARCHAR(50),"
            + "\"head_url\" VARCHAR(200),"
            + "\"head_gear_id\" VARCHAR(200),"
            + "\"head_gear_face\" VARCHAR(200),"
            + "\"head_merge\" VARCHAR(200)," + "\"role_img\" VARCHAR(200)" + ")";

    /**
     * Scene rows keep a second download path, thumbnail path and size under _kp names beside the
     * plain ones.
     */
    private static final String CREATE_SC_SCENE_SQL = "CREATE TABLE  IF NOT EXISTS \""
            + TABLE_SC_SCENE
            + "\" ("
            + "rid integer primary key autoincrement,"
            + "\"sc_id\" CHAR(32) NOT NULL "
            + ", "
            + "\"name\" VARCHAR(100), "
            + "\"lx_code\" VARCHAR(20), "
            + "\"classify_sub_code\" VARCHAR(100),"
            + "\"classify_sub_name\" VARCHAR(100), "
            + "\"download_base_url\" VARCHAR(200), "
            + "\"download_path\" VARCHAR(200), "
            + "\"download_path_kp\" VARCHAR(200), "
            + "\"download_thumbnail_path\" VARCHAR(200), "
            + "\"download_thumbnail_path_kp\" VARCHAR(200), "
            + "\"download_time\" DATETIME, "
            + "\"size\" INTEGER, " + "\"size_kp\" INTEGER," + "\"version\" VARCHAR(200)" + ")";

    /**
     * This table has no rid, no primary key and no uniqueness rule, so inserting the same item
     * twice stores two rows.
     */
    private static final String CREATE_VER_SQL = "CREATE TABLE   IF NOT EXISTS \"" + TABLE_VER + "\" (\n"
            + "\"item\" VARCHAR(20) NOT NULL,\n" + "\"ver\"  VARCHAR(20) NOT NULL \n" + ")";

    /**
     * modify_time and can_upload are part of a fresh install here; older databases receive them
     * through onUpgrade.
     */
    private static final String CREATE_RADIO_STATION_SQL = "CREATE TABLE  IF NOT EXISTS \""
            + TABLE_RADIO_STATION
            + "\" ("
            + "rid integer primary key autoincrement,"
            + "\"rs_id\" CHAR(32) NOT NULL "
            + ", "
            + "\"rs_name\" VARCHAR(100), "
            + "\"rs_url\" VARCHAR(1000), "
            + "\"rs_logo_web_url\" VARCHAR(100),"
            + "\"rs_logo_local_url\" VARCHAR(100), "
            + "\"rs_intro\" VARCHAR(200), "
            + "\"rs_follow_time\" DATETIME, "
            + "\"rs_detail_url\" VARCHAR(200), "
            + "\"rs_app_schema\" VARCHAR(200), "
            + " \"rs_provider\" VARCHAR(200)," + "\"rs_interface\" VARCHAR(200)," + "\"ref_id\" VARCHAR(200)," + "\"is_sj\" VARCHAR(200)," + "\"type\" VARCHAR(200)," + "\"status\" VARCHAR(200)," + "\"can_upload\" VARCHAR(200)," + "\"modify_time\" VARCHAR(200)" + ")";

    /**
     * The constructor only records the name and version; onCreate or onUpgrade runs on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once for a new file. Creation order does not matter because no table references
        // another, and IF NOT EXISTS makes each statement harmless if the table is already
        // present.
        LogUtil.e("DBHelper", "onCreate");
        // 创建表
        db.execSQL(CREATE_MOVIE_TABLE_SQL);
        // 多媒体
        db.execSQL(CREATE_SC_MUSIC_SQL);
        db.execSQL(CREATE_SC_PROP_SQL);
        db.execSQL(CREATE_SC_ROLE_SQL);
        db.execSQL(CREATE_SC_SCENE_SQL);
        db.execSQL(CREATE_VER_SQL);
        db.execSQL(CREATE_RADIO_STATION_SQL);
    }

    /**
     * Upgrades cascade: every block after the first tests oldVersion with <=, so a single call
     * applies each later step in order. For example, oldVersion 3 runs the last two blocks, adding
     * movie.type and radio_station.can_upload, while oldVersion 1 runs all four. newVersion is not
     * read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 lacked the version column on the four material tables; after it is added,
        // existing rows receive one fixed version value instead of staying NULL.
        if (oldVersion == 1) {
            db.execSQL("alter table sc_music add version varchar(20) ");
            db.execSQL("alter table sc_prop add version varchar(20) ");
            db.execSQL("alter table sc_scene add version varchar(20) ");
            db.execSQL("alter table sc_role add version varchar(20) ");
            db.execSQL("update sc_music set version=20160616");
            db.execSQL("update sc_prop set version=20160616");
            db.execSQL("update sc_scene set version=20160616");
            db.execSQL("update sc_role set version=20160616");

        }
        // Databases at version 1 or 2 gain the role type and head columns and
        // radio_station.modify_time, matching CREATE_SC_ROLE_SQL and CREATE_RADIO_STATION_SQL.
        if (oldVersion <= 2) {
            db.execSQL("alter table sc_role add type CHAR(32) ");
            db.execSQL("alter table sc_role add head_id varchar(50) ");
            db.execSQL("alter table sc_role add head_url varchar(200) ");
            db.execSQL("alter table sc_role add head_gear_id varchar(200) ");
            db.execSQL("alter table sc_role add head_gear_face varchar(200) ");
            db.execSQL("alter table sc_role add head_merge varchar(200) ");
            db.execSQL("alter table sc_role add role_img varchar(200) ");
            db.execSQL("alter table radio_station add modify_time varchar(200) ");
        }

        // SQLite appends added columns at the end, so movie.type sits at cursor index 6 in both
        // upgraded and freshly created tables.
        if (oldVersion <= 3) {
            db.execSQL("alter table movie add type varchar(32) ");
        }
        // Any database below version 5 gains can_upload; a later schema change follows the same
        // pattern with a new <= block placed after this one.
        if (oldVersion <= 4) {
            db.execSQL("alter table radio_station add can_upload varchar(200) ");
        }
    }

}
