/*
 * Stand-in for the device's media provider (authority "media", the MediaStore images and video
 * tables), so that a new picture can be added from the start or a test: an insert keeps the row
 * (its values, and datetaken, which is now when not given) and notifies the observers; a query gives
 * the rows of the table, newest first, or the one row that the uri names, in the asked columns that
 * the rows hold; an update sets values of the row that the uri or "_id=?" names; a row's file opens
 * under the app's files folder (its _data is then that file).
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> mRows = new ArrayList<ContentValues>();
    private final List<String> mTables = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> columns = new ArrayList<String>();
        for (String column : projection != null ? projection : new String[]{"_id", "_data", "datetaken"}) {
            for (ContentValues row : mRows) {
                if (row.containsKey(column) && !columns.contains(column)) {
                    columns.add(column);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (int i = mRows.size() - 1; i >= 0; i--) {
            if (uri.toString().equals(mTables.get(i)) || uri.toString().equals(mTables.get(i) + "/" + (i + 1))) {
                Object[] row = new Object[columns.size()];
                for (int c = 0; c < row.length; c++) {
                    row[c] = mRows.get(i).get(columns.get(c));
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", mRows.size() + 1);
        if (row.getAsLong("datetaken") == null) {
            row.put("datetaken", System.currentTimeMillis());
        }
        mRows.add(row);
        mTables.add(uri.toString());
        Uri rowUri = Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and returns 0, unlike Android's media provider, which removes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = row(uri, selection, selectionArgs);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = row(uri, null, null);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        if (row.getAsString("_data") == null) {
            File dir = new File(getContext().getFilesDir(), "media");
            dir.mkdirs();
            row.put("_data", new File(dir, row.getAsString("_id")).getAbsolutePath());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
    }

    /** The row that the uri's last segment or "_id=?" names, or null. */
    private ContentValues row(Uri uri, String selection, String[] selectionArgs) {
        String id = "_id=?".equals(selection) && selectionArgs != null ? selectionArgs[0] : uri.getLastPathSegment();
        try {
            int i = Integer.parseInt(id) - 1;
            return i >= 0 && i < mRows.size() ? mRows.get(i) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
