/*
 * Stand-in for the device's media provider, on the test class path only: Robolectric's
 * FakeMediaProvider refuses every insert that names _data, which the gallery's rows carry (as
 * they may where the app has legacy storage access). Rows are kept in memory; a query finds the
 * rows whose _data equals its one argument.
 */
package com.calvibex.skatewallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(selectionArgs[0])) {
                // Ids are 1-based insertion order, matching the URIs insert returns. Delete and
                // update never remove or change a row, whereas the real media provider would.
                cursor.addRow(new Object[]{i + 1});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
