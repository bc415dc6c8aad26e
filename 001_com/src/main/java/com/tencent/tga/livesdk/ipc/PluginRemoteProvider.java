/*
 * Insert, update, delete and getType do nothing and answer null or 0. The provider's only job is
 * handing out the service binder through query.
 */
package com.tencent.tga.livesdk.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Hands the plug-in service to the host: every query answers a cursor that carries its binder. */
public class PluginRemoteProvider extends ContentProvider {
    public static final String[] PROJECTION_MAIN = new String[]{"main"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Sets the singleton's context on every query, before it is handed out, so the service has
        // this provider's context by the time the host can call it.
        PluginService.getInstance().setContext(getContext());
        // Uri, projection, selection and sort order are ignored; every query gets the same
        // single-column cursor with no rows.
        return new RemoteCursor(PROJECTION_MAIN, PluginService.getInstance());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
