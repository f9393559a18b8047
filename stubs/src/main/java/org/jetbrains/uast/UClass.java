// Stand-in for the IntelliJ Platform's org.jetbrains.uast.UClass: a class node.
package org.jetbrains.uast;

import com.intellij.psi.PsiClass;

public interface UClass extends UElement {
  @Override
  default PsiClass getJavaPsi() { return null; }

  /**
   * Always empty in this stub, unlike the platform's UClass, which returns the class's methods.
   */
  default UMethod[] getMethods() { return new UMethod[0]; }
}
