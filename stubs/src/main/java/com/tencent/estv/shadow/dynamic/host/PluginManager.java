/*
 * Stand-in for the plug-in framework's host API: the entry that a host calls with a request id.
 */
package com.tencent.estv.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

public interface PluginManager {
    void enter(Context context, long fromId, Bundle bundle, EnterCallback callback);
}
