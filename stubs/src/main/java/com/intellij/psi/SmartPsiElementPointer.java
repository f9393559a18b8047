// Stand-in for the IntelliJ Platform's com.intellij.psi.SmartPsiElementPointer: only the members this project calls or overrides.
package com.intellij.psi;

public interface SmartPsiElementPointer<T> {
  /**
   * Always null here; the platform gives the element while it stays valid.
   */
  default T getElement() { return null; }
}
