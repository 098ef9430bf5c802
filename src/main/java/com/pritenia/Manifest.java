/*
 * Holds the custom push-message permission string as a compile-time constant.
 */
package com.pritenia;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.qjzy.driver.permission.JPUSH_MESSAGE";
  }
}
