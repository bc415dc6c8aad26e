/*
 * Base for store-backed channels: a subclass passes a channel name and one or more store package
 * names, and support is decided by asking the package manager about each package in turn.
 */
package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.toolkit.util.AppUtil;

/**
 * A vendor app store as a channel. The stores offer no query for their pre-downloaded files, so a
 * store that is installed is supported and answers "none" (not found); one that is not installed
 * is not supported.
 */
abstract class StoreChannelProber extends ChannelProber {
    private final String channel;
    private final String[] storePackages;

    StoreChannelProber(String channel, String... storePackages) {
        this.channel = channel;
        this.storePackages = storePackages;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public boolean isSupported() {
        // The first installed package wins; a package that is not installed makes getPackageInfo
        // throw, as does a null context before AppUtil.init, and both are caught so the next
        // package is tried; an empty list gives false.
        for (String pkg : storePackages) {
            try {
                if (AppUtil.getAppContext().getPackageManager().getPackageInfo(pkg, 0) != null) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Override
    public String probe(String md5, String fileName) {
        return "none";
    }
}
