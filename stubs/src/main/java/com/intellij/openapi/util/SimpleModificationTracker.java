// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.SimpleModificationTracker: a counter of modifications.
package com.intellij.openapi.util;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleModificationTracker {
  private final AtomicLong counter = new AtomicLong();

  public long getModificationCount() { return counter.get(); }

  public void incModificationCount() { counter.incrementAndGet(); }
}
