package com.dorvalin.sdk.freshdesk;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.dorvalin.sdk.freshdesk";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_TAG = "freshdesk-2.1.0+58.cec3d.dirty";

  public static final boolean IS_STAGING = false;

  public static final int VERSION_CODE = 220;

  public static final String VERSION_NAME = "2.2.0";
}
