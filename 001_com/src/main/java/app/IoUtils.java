/*
 * Static helpers for null-safe equality and for closing without errors. equal and close only
 * forward to isEqual and closeQuietly, so each pair behaves the same.
 */
package app;

import java.io.Closeable;
import java.io.IOException;

/**
 * Null-safe equality and quiet closing, shared by the data, report and HTTP code.
 */
public class IoUtils {
    public static boolean isEqual(Object a, Object b) {
        // Two nulls are equal. A null first argument never calls equals.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equal(Object a, Object b) {
        return isEqual(a, b);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
