/*
 * Filled by NetUtil.sendUDPClient; when mResult is false, mRTT stays 0 and mRawContent null.
 */
package com.belmeno.tgpatask.transceivertool.model;

/**
 * One UDP probe: whether an answer came, its round trip in ms and what it held.
 */
public class NetworkData {
    public boolean mResult;
    public int mRTT;
    public String mRawContent;
}
