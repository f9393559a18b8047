// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.IdeaLogRecordFormatter: how a logger category is shown.
package com.intellij.openapi.diagnostic;

public final class IdeaLogRecordFormatter {
  private IdeaLogRecordFormatter() { }

  /** The category as it is. */
  public static String smartAbbreviate(String loggerName) { return loggerName; }
}
