// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.ProgressIndicator: only the members this project calls or overrides.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isCanceled();
  void cancel();
}
