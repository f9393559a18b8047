// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.ProgressIndicatorProvider: cancellation checks.
package com.intellij.openapi.progress;

public abstract class ProgressIndicatorProvider {
  /**
   * Never throws here; the platform throws once progress is cancelled.
   */
  public static void checkCanceled() { }
}
