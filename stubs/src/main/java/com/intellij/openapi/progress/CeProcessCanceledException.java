// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.CeProcessCanceledException: a coroutine cancellation seen by blocking code.
package com.intellij.openapi.progress;

import java.util.concurrent.CancellationException;

public final class CeProcessCanceledException extends ProcessCanceledException {
  public CeProcessCanceledException(CancellationException cause) { super(cause); }
}
