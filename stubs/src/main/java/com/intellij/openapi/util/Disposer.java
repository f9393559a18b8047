// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.Disposer: keeps the parent-child tree of disposables and disposes children with their parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Disposing the same object twice calls its dispose method twice here, whereas the platform
 * disposes each object only once.
 */
public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = Collections.synchronizedMap(new IdentityHashMap<>());

  public static void register(Disposable parent, Disposable child) {
    ourChildren.computeIfAbsent(parent, p -> Collections.synchronizedList(new ArrayList<>())).add(child);
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children = ourChildren.remove(disposable);
    if (children != null) {
      List<Disposable> copy;
      synchronized (children) { copy = new ArrayList<>(children); }
      Collections.reverse(copy);
      for (Disposable child : copy) dispose(child);
    }
    disposable.dispose();
  }
}
