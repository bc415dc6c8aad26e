/* Stand-in for the game-cloud SDK's Java front (outside SDK over a native library, not on any
 * public registry): initialising succeeds and records the context. */
package com.tencent.gcloud;

import android.content.Context;
import android.util.Log;

public class GCloud {
    public static final GCloud Instance = new GCloud();

    public boolean initialize(Context context) {
        Log.d("GCloud", "initialize " + context.getPackageName());
        return true;
    }

    public void onDestroy() {
        Log.d("GCloud", "onDestroy");
    }
}
