package com.pritenia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qjzy.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hcddriver";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "2.51.16.100";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
  public static final String CODEPUSH_KEY = "YOUR_CODEPUSH_DEPLOYMENT_KEY";
}
