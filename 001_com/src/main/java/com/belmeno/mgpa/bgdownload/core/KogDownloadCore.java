/*
 * Core for the KOG type. Its availability follows the Dolphin proxy's init result, while fetching
 * and the rest stay the inherited no-op behaviour.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;

/**
 * The first-flow Dolphin core: available only when the Dolphin library answers through its proxy.
 */
public class KogDownloadCore extends AbsentLibDownloadCore {

    @Override
    public DownloaderLibType getLibType() {
        return DownloaderLibType.KOG;
    }

    @Override
    public boolean isAvailable() {
        return DolphinDownloaderProxy.getInstance().isInitSuccess();
    }
}
