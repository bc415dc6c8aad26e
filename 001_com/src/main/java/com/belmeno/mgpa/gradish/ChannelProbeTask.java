/*
 * Probes one configured channel. The channel is supported only when its path names an existing
 * folder. probe returns the absolute path of the named file in that folder when its MD5 matches,
 * ignoring case, and the string none otherwise.
 */
package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.toolkit.util.FileUtil;

import java.io.File;

/**
 * A configured channel: looks for the file in the channel's folder and accepts it only when its
 * MD5 matches.
 */
public class ChannelProbeTask extends ChannelProber {
    private final ProbeConfig.ProbeChannelInfo info;

    private ChannelProbeTask(ProbeConfig.ProbeChannelInfo info) {
        this.info = info;
    }

    public static ChannelProbeTask of(ProbeConfig.ProbeChannelInfo info) {
        return new ChannelProbeTask(info);
    }

    /** The channel has a folder and it exists. */
    public boolean isAvailable() {
        return info.path != null && !info.path.isEmpty() && new File(info.path).isDirectory();
    }

    @Override
    public String getChannel() {
        return info.channel;
    }

    @Override
    public boolean isSupported() {
        return isAvailable();
    }

    @Override
    public String probe(String md5, String fileName) {
        File file = new File(info.path, fileName);
        // A null md5 never matches, and the file's hash is computed only after the file is known
        // to be a regular file.
        if (file.isFile() && md5 != null && md5.equalsIgnoreCase(FileUtil.calcMD5(file))) {
            return file.getAbsolutePath();
        }
        return "none";
    }
}
