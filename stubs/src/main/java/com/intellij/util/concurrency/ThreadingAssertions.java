// Stand-in for the IntelliJ Platform's com.intellij.util.concurrency.ThreadingAssertions: only the members this project calls or overrides.
package com.intellij.util.concurrency;

/**
 * None of these check anything, unlike the platform, which fails on wrong thread access.
 */
public final class ThreadingAssertions {
  public static void softAssertReadAccess() { }
  public static void assertWriteAccess() { }
  public static void assertNoReadAccess() { }
  public static void assertWriteIntentReadAccess() { }
}
