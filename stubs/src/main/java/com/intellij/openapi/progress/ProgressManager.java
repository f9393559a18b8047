// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.ProgressManager: checks for cancellation.
package com.intellij.openapi.progress;

public abstract class ProgressManager {
  /**
   * Never throws here; the platform throws ProcessCanceledException once cancelled.
   */
  public static void checkCanceled() { }
}
