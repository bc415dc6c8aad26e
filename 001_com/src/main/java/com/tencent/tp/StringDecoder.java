/*
 * Identity mapping: decode returns its input unchanged, including null.
 */
package com.tencent.tp;

/**
 * Decodes the command channel's hidden names. The encoded names are not in the tree, so it decodes
 * nothing: each text comes back as it is given.
 */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
