// Stand-in for the IntelliJ Platform's com.intellij.util.ui.EDT: the event dispatch thread checks; the checks can be replaced through the static fields.
package com.intellij.util.ui;

import java.util.function.Supplier;

public final class EDT {
  private static volatile Thread ourEventDispatchThread;
  private static boolean ourDisableEdtChecks;
  private static Supplier<Boolean> ourIsCurrentThreadEDT = () -> Thread.currentThread() == ourEventDispatchThread;

  public static Thread getEventDispatchThreadOrNull() { return ourEventDispatchThread; }

  public static boolean isCurrentThreadEdt() { return ourIsCurrentThreadEDT.get(); }
}
