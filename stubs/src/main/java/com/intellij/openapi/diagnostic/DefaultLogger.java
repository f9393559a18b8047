// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.DefaultLogger: the text of a throwable's attachments.
package com.intellij.openapi.diagnostic;

public final class DefaultLogger {
  private DefaultLogger() { }

  /** No attachments are collected here. */
  public static String attachmentsToString(Throwable t) { return ""; }
}
