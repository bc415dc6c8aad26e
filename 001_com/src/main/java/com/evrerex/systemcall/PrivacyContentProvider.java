/*
 * Keeps string key/value pairs in an in-memory map held by a content provider, so every caller
 * that goes through the ContentResolver sees one shared set of cached device values. The static
 * helpers queryValue, insertValue and queryCursor all send requests to one fixed URI. The resolver
 * routes them to query and insert here, and insert hands its work to update, which is the only
 * method that writes the map. Entries live in an instance field, so they last only as long as this
 * provider object. onCreate gives PrivacyUtils its context, which PrivacyUtils needs before it can
 * reach this provider.
 */
package com.evrerex.systemcall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ContentProvider处理类
 *
 */
public class PrivacyContentProvider extends ContentProvider {
    /**
     * Holds every stored pair. A key is either mapped to a non-null string or absent, because
     * update removes a key when it is given a null value.
     */
    private Map<String, String> cache = new HashMap<>();
    /**
     * Every helper targets this single URI, so the key is chosen through the projection, the
     * ContentValues or the "key" query parameter, never the path.
     */
    private static Uri baseUri = Uri.parse("content://com.tencent.pubgmhd");

    /**
     * 查询指定key对应的value
     *
     * @param context 上下文
     * @param key     key
     * @param defVal  默认值
     */
    public static String queryValue(Context context, String key, String defVal) {
        // Falls back to defVal when the resolver returns no cursor, when the cursor has no row, or
        // when the first column is empty. A stored empty string therefore reads back as defVal.
        String result = defVal;
        Cursor cursor = queryCursor(context, key);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                String val = cursor.getString(0);
                if (!TextUtils.isEmpty(val)) {
                    result = val;
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 插入key和对应的value
     *
     * @param context 上下文
     * @param key     key
     * @param value   value
     */
    public static Uri insertValue(Context context, String key, String value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        // The insert below always returns null, so callers receive null here.
        return context.getContentResolver().insert(baseUri, values);
    }

    /**
     * 单个条件查询
     * @param context 上下文
     * @param key 查询条件
     */
    public static Cursor queryCursor(Context context, String... key) {
        // The keys travel as the projection, which query treats as the list of keys to look up,
        // one column per key.
        return context.getContentResolver().query(baseUri, key, null, null, null);
    }

    /**
     * 构建多个字段的cursor
     */
    protected Cursor buildCursor(String[] columns, String[] values) {
        // Builds a single row whose columns are the requested keys; a key with no stored value
        // gives a null cell.
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(values);
        return cursor;
    }

    /**
     * 构建单个字段的cursor
     */
    protected Cursor buildSingleCursor(String column, String value) {
        MatrixCursor cursor = new MatrixCursor(new String[]{column}, 1);
        // An empty value produces a cursor with no rows, so queryValue's moveToNext fails and it
        // returns its default.
        if (!TextUtils.isEmpty(value)) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    /**
     * defVal is used only when the key is absent; a present key always returns its stored string.
     */
    protected String lookup(String key, String defVal) {
        String val = defVal;
        if (cache.containsKey(key)) {
            val = cache.get(key);
        }
        return val;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An explicit selection wins over the URI's "key" parameter. A non-empty key reports 1
        // even if nothing was stored under it.
        if (selection == null) {
            selection = uri.getQueryParameter("key");
        }
        if (!TextUtils.isEmpty(selection)) {
            cache.remove(selection);
            return 1;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("providertest", "insert in " + this.toString()+" data: "+cache.toString());

        // Delegating to update gives insert the same put-or-remove rules, so inserting a null
        // value deletes the key.
        update(uri, values, null, null);
        Log.d("providertest", "insert after " + this.toString()+" data: "+cache.toString());

        return null;
    }

    @Override
    public boolean onCreate() {
        Log.e("providertest", "provider create " + this.toString());
        // Hands the provider's context to PrivacyUtils, which stores it for its provider lookups.
        PrivacyUtils.setContext(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("providertest", "query in " + this.toString()+" data: "+cache.toString());

        Cursor resultCursor;

        //兼容多字符串查询的返回
        int queryLength = projection != null ? projection.length : 0;
        // With a projection, one row is built with one cell per key. For example,
        // {"model","brand"} with only "model" stored gives the row {stored model, null}.
        if (queryLength > 0) {
            String[] results = new String[queryLength];
            for (int i = 0; i < queryLength; i++) {
                results[i] = lookup(projection[i], null);
            }
            resultCursor = buildCursor(projection, results);
        } else {
            // Without a projection, the key comes from the URI; a missing key yields a cursor with
            // a null column name and no rows.
            String key = uri.getQueryParameter("key");
            String value = null;
            if (!TextUtils.isEmpty(key)) {
                value = lookup(key, null);
            }
            resultCursor = buildSingleCursor(key, value);
        }
        return resultCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values != null && values.size() > 0) {
            Set<Map.Entry<String, Object>> valueSet = values.valueSet();
            for (Map.Entry<String, Object> entry : valueSet) {
                String key = entry.getKey();
                // Values must be strings, because the cast throws for any other type.
                String value = (String) entry.getValue();
                // Empty keys are skipped, a non-null value overwrites any existing entry, and a
                // null value deletes the key.
                if (!TextUtils.isEmpty(key)) {
                    if (value != null) {
                        cache.put(key, value);
                    } else {
                        cache.remove(key);
                    }
                }
            }
        } else {
            // When no ContentValues are given, the URI's "key" and "value" parameters are used
            // instead, and a missing "value" parameter deletes the key.
            String key = uri.getQueryParameter("key");
            String value = uri.getQueryParameter("value");
            if (!TextUtils.isEmpty(key)) {
                if (value != null) {
                    cache.put(key, value);
                } else {
                    cache.remove(key);
                }
            }
        }
        // Reports 0 whether or not anything changed.
        return 0;
    }
}
