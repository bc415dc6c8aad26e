/*
 * Stand-in for the device's media provider (authority "media", the MediaStore images table), so
 * that a new picture can be added from the start or a test: an insert keeps the row (_data, and
 * datetaken, which is now when not given) and notifies the observers; a query gives the rows,
 * newest first.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<Object[]> mRows = new ArrayList<Object[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "datetaken"});
        for (int i = mRows.size() - 1; i >= 0; i--) {
            cursor.addRow(mRows.get(i));
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Long taken = values.getAsLong("datetaken");
        mRows.add(new Object[]{mRows.size() + 1, values.getAsString("_data"),
                taken != null ? taken : System.currentTimeMillis()});
        Uri row = Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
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
