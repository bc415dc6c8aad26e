/*
 * Hooks a component receives when its host Android Service is created and destroyed.
 */
package com.belmeno.mgpa.bgdownload.core;

import android.app.Service;

public interface ServiceLifecycle {

    void onCreate(Service service, String pid);

    void onDestroy(Service service);

}
