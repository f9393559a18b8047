// Stand-in for the IntelliJ Platform's org.jetbrains.uast.UElement: a node of the language-neutral syntax tree.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;
import org.jetbrains.uast.visitor.UastVisitor;

public interface UElement {
  /**
   * Always null in this stub, unlike the platform, which returns the PSI the element was made
   * from, when there is one.
   */
  default PsiElement getSourcePsi() { return null; }

  default PsiElement getJavaPsi() { return null; }

  default void accept(UastVisitor visitor) { visitor.visitElement(this); }
}
