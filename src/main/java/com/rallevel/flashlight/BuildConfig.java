package com.rallevel.flashlight;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rallevel.flashlight";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "2.2.1";
  public static final boolean ENABLE_LOGGING = false;
  public static final boolean ENABLE_ANALYTICS = false;
  public static final boolean ENABLE_UPDATE_CHECK = false;
  public static final String CHANNEL = "huawei";
}
