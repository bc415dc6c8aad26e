package app.report;

import android.content.Context;

/**
 * The report cache of one event factory, in the app's cache folder.
 */
public class Cache {
    private final Context context;

    public Cache(Context context) {
        this.context = context;
    }
}
