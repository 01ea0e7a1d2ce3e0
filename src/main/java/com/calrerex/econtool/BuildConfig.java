package com.calrerex.econtool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrerex.econtool";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "3.38";
}
