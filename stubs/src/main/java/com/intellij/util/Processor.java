// Stand-in for the IntelliJ Platform's com.intellij.util.Processor: a visitor that may stop the iteration.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
