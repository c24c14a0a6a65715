package com.calmebex.market;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calmebex.market";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CPA07";
  public static final int VERSION_CODE = 202900;
  public static final String VERSION_NAME = "2.2.9";
  public static final boolean IS_DEV = false;
  public static final String ENV_NAME = "onLine";
  public static final String APP_CODE = "514";
  public static final String APP_VERSION_LABEL = "5.14";
  public static final String ENVIRONMENT = "onLine";
  public static final String CHANNEL_CODE = "104";
  public static final String CHANNEL_VERSION = "1.04";
  public static final boolean IS_DEBUG_MODE = false;
}
