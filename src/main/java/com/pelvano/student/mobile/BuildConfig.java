package com.pelvano.student.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvano.student.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaults";
  public static final int VERSION_CODE = 199;
  public static final String VERSION_NAME = "2.11.015";
}
