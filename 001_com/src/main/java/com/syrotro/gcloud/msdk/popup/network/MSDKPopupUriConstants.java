/*
 * Gives the base address that pop-up request URLs start from.
 */
package com.syrotro.gcloud.msdk.popup.network;

/**
 * The pop-up server. Its address is not in the tree: a placeholder, which a run reaches through
 * the JVM's HTTP proxy settings.
 */
public class MSDKPopupUriConstants {
    public static final String HOST = "http://popup.example";
}
