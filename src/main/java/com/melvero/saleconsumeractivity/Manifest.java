package com.melvero.saleconsumeractivity;

/** Permission management. */
public final class Manifest {
  /**
   * Custom permission name, namespaced by the application id, for receiving push messages.
   */
  public static final class permission {
    /** Used to receive message */
    public static final String JPUSH_MESSAGE = "com.melvero.saleconsumeractivity.permission.JPUSH_MESSAGE";
  }
}
