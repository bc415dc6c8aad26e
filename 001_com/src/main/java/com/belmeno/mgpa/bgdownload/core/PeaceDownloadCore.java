/*
 * Stub core for the PEACE type: isAvailable is always false, and everything else is the inherited
 * no-op behaviour.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;

/**
 * Core for the PEACE downloader library, which the game does not ship.
 */
public class PeaceDownloadCore extends AbsentLibDownloadCore {

    @Override
    public DownloaderLibType getLibType() {
        return DownloaderLibType.PEACE;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
