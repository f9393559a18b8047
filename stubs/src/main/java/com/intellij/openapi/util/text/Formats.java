// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.text.Formats: formats durations for logs.
package com.intellij.openapi.util.text;

public final class Formats {
  /**
   * Always plain milliseconds; the platform's splits a duration into larger units.
   */
  public static String formatDuration(long millis) { return millis + " ms"; }
}
