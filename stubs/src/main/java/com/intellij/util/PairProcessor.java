// Stand-in for the IntelliJ Platform's com.intellij.util.PairProcessor: a visitor of pairs that may stop the iteration.
package com.intellij.util;

public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
