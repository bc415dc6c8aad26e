/*
 * Turns a redirect location, relative or absolute, into a full url using java.net.URL.
 */
package com.tencent.tkd.downloader.utils;

import java.net.URL;

/**
 * URL工具类
 */
public final class UrlUtils {

    /**
     * Resolves a Location header against the request URL; null stays null, and a location that
     * cannot be resolved is returned as it is.
     */
    public static String resolveRedirectUrl(String base, String location) {
        if (location == null) {
            return null;
        }
        try {
            // A relative location replaces the last path segment of the base; a malformed base
            // throws here, and the location is then returned unchanged.
            return new URL(new URL(base), location).toString();
        } catch (Exception e) {
            return location;
        }
    }
}
