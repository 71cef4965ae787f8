package com.fenvivio.asian_cup;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenvivio.asian_cup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google_play_";
  public static final int VERSION_CODE = 201901051;
  public static final String VERSION_NAME = "1.0.3";
}
