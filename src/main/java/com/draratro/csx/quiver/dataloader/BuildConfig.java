package com.draratro.csx.quiver.dataloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.draratro.csx.quiver.dataloader";
  public static final String BUILD_TYPE = "release";

  // Fields from default config.
  public static final String PROJECT_VERSION_MAJOR = "5";
  public static final String PROJECT_VERSION_MINOR = "1";
  public static final String PROJECT_VERSION_PATCH = "1";
  public static final String PROJECT_VERSION_EXT = "sdp";
  public static final String VERSION_NAME = "5.1.1-sdp";
}
