package com.rallaria.pandora.srp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.rallaria.pandora.srp";
  public static final String BUILD_TYPE = "release";
  public static final String CUR_RES = "pg";
  public static final String Version_Name = "6.1.11_49be7fe1";
}
