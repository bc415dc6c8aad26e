/*
 * An empty class whose constructor takes a Context and ignores it.
 */
package app.report;

import android.content.Context;

/**
 * The report cache of one event factory. Nothing in the tree stores events in it yet.
 */
public class Cache {
    public Cache(Context context) {
    }
}
