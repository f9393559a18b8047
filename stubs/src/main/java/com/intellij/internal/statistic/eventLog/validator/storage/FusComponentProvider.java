// Stand-in for the IntelliJ Platform's com.intellij.internal.statistic.eventLog.validator.storage.FusComponentProvider: the statistics JSON serializer.
package com.intellij.internal.statistic.eventLog.validator.storage;

public final class FusComponentProvider {
  private FusComponentProvider() { }

  /** Writes events with the statistics library's own JSON encoding. */
  public static class FusJacksonSerializer implements com.jetbrains.fus.reporting.JsonSerializer { }
}
