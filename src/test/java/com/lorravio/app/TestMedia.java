/*
 * A ContentProvider registered under MediaStore.AUTHORITY that keeps images, video and audio
 * tables with the same columns in an in-memory SQLite database. Code that queries the media store
 * through the ContentResolver therefore gets real cursors. install must run before any query: it
 * closes the previous store's database and registers a new empty one. photos writes JPEG files and
 * inserts their rows through the resolver, which routes back to insert here. Each query, insert,
 * update and delete picks its table from the URI's second path segment.
 */
package com.lorravio.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorravio.omsdk.base.PhotoDayCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's media store for tests: one in-memory SQL table per kind (images, video, audio) behind
 * the "media" authority, queried and filled through the ContentResolver as on a device.
 */
public final class TestMedia extends ContentProvider {
    /**
     * The store installed last, kept statically so the next install can close its database.
     */
    private static TestMedia last;
    /**
     * SQLiteDatabase.create(null) opens an in-memory database that disappears once closed.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** Registers an empty media store (in place of the last test's). */
    public static void install() {
        // Closing the previous database drops the rows of the last test.
        if (last != null) last.db.close();
        TestMedia media = last = new TestMedia();
        for (String t : new String[]{"images", "video", "audio"})
            media.db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " bucket_display_name TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, width INTEGER,"
                    + " height INTEGER, date_added INTEGER, date_modified INTEGER)");
        // From here on, resolver calls for the media authority reach this instance.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** Writes n JPEG photos of distinct colours into DCIM/Camera, a day apart, and inserts them into the media store. */
    public static List<File> photos(int n) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        // The time is rounded down to a whole day in UTC milliseconds, so photo i is dated exactly
        // i days before that.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis() / day * day;
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            // Hues are spread evenly, so n = 4 gives 0, 90, 180 and 270 degrees. With n = 0 the
            // loop never runs, so no division happens.
            b.eraseColor(Color.HSVToColor(new float[]{i * 360f / n, 1, 1}));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            // Photo 0 is the newest, and each later index is one day older.
            f.setLastModified(now - i * day);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            v.put(MediaStore.Images.Media.SIZE, f.length());
            // DATE_MODIFIED is stored in seconds, while lastModified gives milliseconds.
            v.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
            // Goes through the resolver to insert below, into the images table.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            files.add(f);
        }
        PhotoDayCache.getInstance().loadPhotos(); // the SDK's day cache outlives a test: re-read, as the pickers do on close
        return files;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1); // content://media/external/<kind>/media
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Selection, arguments and sort order pass straight to SQLite, with no grouping.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite's new row id, or -1 if the insert failed, is appended to the URI it was inserted
        // under.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
