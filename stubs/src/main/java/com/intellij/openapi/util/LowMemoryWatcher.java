// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.LowMemoryWatcher: registers callbacks for low-memory events (this host sends none).
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

public final class LowMemoryWatcher {
  private LowMemoryWatcher() { }

  public static LowMemoryWatcher register(Runnable runnable, Disposable parentDisposable) { return new LowMemoryWatcher(); }

  public void stop() { }
}
