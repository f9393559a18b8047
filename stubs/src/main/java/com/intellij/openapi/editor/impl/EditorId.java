// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.EditorId: the id of an editor.
package com.intellij.openapi.editor.impl;

import java.util.concurrent.atomic.AtomicLong;

public final class EditorId {
  private static final AtomicLong ourCounter = new AtomicLong();
  private final long id;

  private EditorId(long id) { this.id = id; }

  public static EditorId create() { return new EditorId(ourCounter.incrementAndGet()); }
}
