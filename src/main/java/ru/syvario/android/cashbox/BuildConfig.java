package ru.syvario.android.cashbox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.syvario.android.cashbox";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20000384;
  public static final String VERSION_NAME = "1.16.5";
}
