package com.melvero.saleconsumeractivity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvero.saleconsumeractivity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sale";
  public static final int VERSION_CODE = 226;
  public static final String VERSION_NAME = "2.2.6";
}
