package com.tencent.tmgp.pubgmhd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tencent.tmgp.pubgmhd";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.32.11";
  public static final int VERSION_CODE = 13800;
}
