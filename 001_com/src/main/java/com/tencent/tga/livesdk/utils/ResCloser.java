/*
 * Closes a cursor and swallows any exception, so calling it from a finally block cannot throw.
 */
package com.tencent.tga.livesdk.utils;

import android.database.Cursor;

public class ResCloser {

    /** Closes quietly; null does nothing. */
    public static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }
}
