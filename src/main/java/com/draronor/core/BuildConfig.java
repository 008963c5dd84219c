/**
 * The build constants the Android Gradle plugin would generate for this namespace (store flavour,
 * release build). The values are the ones the code already has inlined ("store", 569, "7.6.2").
 */
package com.draronor.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draronor.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "store";
  public static final int VERSION_CODE = 569;
  public static final String VERSION_NAME = "7.6.2";
}
