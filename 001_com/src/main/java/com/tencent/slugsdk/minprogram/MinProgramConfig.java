/*
 * Process-wide static values that one part of the SDK writes and others read; each is null until
 * it is assigned.
 */
package com.tencent.slugsdk.minprogram;

/**
 * What the page or mini program was opened with: its start parameters, the login query of the
 * login SDK, and the folder of the unzipped mini programs.
 */
public class MinProgramConfig {
    public static String openPageInitParams;
    public static String msdkLoginInfo;
    public static String localminiprogramDir;
}
