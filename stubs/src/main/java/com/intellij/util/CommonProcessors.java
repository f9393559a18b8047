// Stand-in for the IntelliJ Platform's com.intellij.util.CommonProcessors: common processors.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public final class CommonProcessors {
  /** Collects the accepted elements. */
  public static class CollectProcessor<T> implements Processor<T> {
    private final Collection<T> collection = new ArrayList<>();

    @Override
    public boolean process(T t) {
      if (accept(t)) collection.add(t);
      return true;
    }

    protected boolean accept(T t) { return true; }

    public Collection<T> getResults() { return collection; }
  }
}
