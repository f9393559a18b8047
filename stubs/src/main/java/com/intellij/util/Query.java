// Stand-in for the IntelliJ Platform's com.intellij.util.Query: the results of a search.
package com.intellij.util;

import java.util.Collection;
import java.util.List;

public interface Query<T> extends Iterable<T> {
  @Override default java.util.Iterator<T> iterator() { return findAll().iterator(); }

  Collection<T> findAll();

  default boolean forEach(Processor<? super T> consumer) {
    for (T t : findAll()) if (!consumer.process(t)) return false;
    return true;
  }

  static <T> Query<T> empty() { return List::of; }
}
