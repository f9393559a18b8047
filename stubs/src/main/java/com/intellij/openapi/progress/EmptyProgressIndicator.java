// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.EmptyProgressIndicator: a progress indicator that only remembers cancellation.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean canceled;

  @Override public boolean isCanceled() { return canceled; }

  @Override public void cancel() { canceled = true; }
}
