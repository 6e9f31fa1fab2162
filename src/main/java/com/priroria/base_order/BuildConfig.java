package com.priroria.base_order;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.priroria.base_order";
  public static final String BUILD_TYPE = "release";
  public static final String APP_VERSION_NAME = "2.9";
  public static final int APP_VERSION_CODE = 26;
}
