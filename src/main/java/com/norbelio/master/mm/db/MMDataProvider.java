/*
 * A ContentProvider that only reads. query opens a fresh MMDataSource for reading and returns
 * whatever its exportDb builds from the query arguments, while insert, delete and update each
 * throw UnsupportedOperationException.
 */
package com.norbelio.master.mm.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the results table (authority Consts.AUTHORITY_MM) read-only, for the ad-free app's
 * import. The database stays open while the caller reads the cursor.
 */
public class MMDataProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // No setup happens here; the database is opened per query instead.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each call gets its own source, so separate queries share no data source object.
        MMDataSource dataSource = new MMDataSource(getContext());
        dataSource.openOnRead();
        return dataSource.exportDb(getContext(), uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
