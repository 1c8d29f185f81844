package com.qw.h5game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qianxun.lsdmxtt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tt_132_h5lsdmxtt";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
}
