/*
 * STAND-IN for Android's MediaStore provider (authority "media"), used where the host (Robolectric)
 * has none. It keeps image rows in an in-memory SQLite table; a row inserted without _data gets a
 * file under this provider's files dir, and openFile opens the row's _data file.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {

    private static final String DATA = "_data";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT,"
                        + " mime_type TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0, _data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insert("images", null, values);
        if (id == -1) {
            return null;
        }
        if (!values.containsKey(DATA)) {
            ContentValues file = new ContentValues();
            file.put(DATA, new File(getContext().getFilesDir(), "media_" + id).getPath());
            db.update("images", file, "_id=?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String id = rowId(uri);
        return helper.getReadableDatabase().query("images", projection, where(id, selection), whereArgs(id, args), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String id = rowId(uri);
        return helper.getWritableDatabase().update("images", values, where(id, selection), whereArgs(id, args));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deleting throws in this stub; Android's media provider deletes the matching rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives no MIME type for any uri, unlike Android's media provider, which gives
        // the type of the item or collection.
        return null;
    }

    /** A uri ending in an id (".../media/7") selects that row, within the given selection. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String where(String id, String selection) {
        if (id == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(String id, String[] args) {
        if (id == null) {
            return args;
        }
        String[] all = new String[args == null ? 1 : args.length + 1];
        all[0] = id;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }
}
