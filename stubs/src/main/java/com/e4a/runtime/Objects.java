/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime;

public final class Objects {
    private Objects() {
    }

    /** Applies designer defaults; the app sets every property itself, so there is nothing to apply. */
    public static void initializeProperties(Object component) {
    }
}
