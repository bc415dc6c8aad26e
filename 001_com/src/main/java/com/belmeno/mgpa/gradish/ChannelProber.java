/*
 * Abstract prober for one channel: it gives the channel name, says whether the channel can run on
 * this device, and looks up one file by MD5 and name.
 */
package com.belmeno.mgpa.gradish;

/**
 * One place where a channel may have pre-downloaded a file. probe answers the file's path, or
 * "none" when it is not there.
 */
public abstract class ChannelProber {
    public abstract String getChannel();

    public abstract boolean isSupported();

    public abstract String probe(String md5, String fileName);
}
