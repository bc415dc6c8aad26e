/*
 * Stub core for the GCLOUD type: isAvailable is always false, and everything else is the inherited
 * no-op behaviour.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;

/**
 * Core for the GCLOUD downloader library, which the game does not ship.
 */
public class GCloudDownloadCore extends AbsentLibDownloadCore {

    @Override
    public DownloaderLibType getLibType() {
        return DownloaderLibType.GCLOUD;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
