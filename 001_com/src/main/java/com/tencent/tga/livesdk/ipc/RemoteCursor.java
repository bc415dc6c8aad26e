/*
 * A MatrixCursor with no rows, used only to carry a binder in getExtras, which travels with the
 * cursor to the querying process.
 */
package com.tencent.tga.livesdk.ipc;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

/** A cursor that carries the plug-in service's binder in its extras. */
public class RemoteCursor extends MatrixCursor {
    private static final String KEY_BINDER = "binder";
    private final Bundle mExtras = new Bundle();

    public RemoteCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        mExtras.putBinder(KEY_BINDER, binder);
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    public static IPluginService getPluginService(Cursor cursor) {
        // Null when the extras hold no binder.
        return IPluginService.Stub.asInterface(cursor.getExtras().getBinder(KEY_BINDER));
    }
}
