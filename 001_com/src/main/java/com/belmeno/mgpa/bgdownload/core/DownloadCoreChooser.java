/*
 * Picks the first usable DownloadCore from an ordered list of library types. A static map links
 * each type to a core class. Each listed type that has a mapping is instantiated through
 * DownloadCoreFactory and returned if it reports itself available. Unmapped types, failed
 * creations and unavailable cores are skipped. For example, [KOG_V2, OWN] without the Dolphin
 * classes falls through to the OWN core.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;
import com.belmeno.mgpa.toolkit.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadCoreChooser {

    private static final Map<DownloaderLibType, Class<? extends DownloadCore>> coreClasses = new HashMap<>();

    static {
        coreClasses.put(DownloaderLibType.KOG, KogDownloadCore.class);
        coreClasses.put(DownloaderLibType.KOG_V2, DolphinDownloaderV2.class);
        coreClasses.put(DownloaderLibType.PEACE, PeaceDownloadCore.class);
        coreClasses.put(DownloaderLibType.GCLOUD, GCloudDownloadCore.class);
        coreClasses.put(DownloaderLibType.OWN, DownloadCoreFactory2.class);
    }

    /**
     * List order is priority. It returns null for a null list, or when no entry gives a usable
     * core.
     */
    public static DownloadCore chooseCore(List<DownloaderLibType> cloudStrategy) {
        if (cloudStrategy == null) {
            LogUtil.e("MGPA-DownloaderStrategy", "[chooseDownloadCore]: cloudStrategy is null.");
            return null;
        }
        for (DownloaderLibType type : cloudStrategy) {
            Class<? extends DownloadCore> clazz = coreClasses.get(type);
            if (clazz != null) {
                DownloadCore downloadCore = DownloadCoreFactory.createCore(clazz);
                if (downloadCore != null && downloadCore.isAvailable()) {
                    LogUtil.d("MGPA-DownloaderStrategy", "[chooseDownloadCore]: " + type.name());
                    return downloadCore;
                }
            }
        }
        return null;
    }
}
