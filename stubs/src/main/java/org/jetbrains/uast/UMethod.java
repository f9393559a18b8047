// Stand-in for the IntelliJ Platform's org.jetbrains.uast.UMethod: a method node.
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import java.util.List;

public interface UMethod extends UElement {
  /**
   * Null in this stub, unlike the IntelliJ Platform's UMethod, which returns its PsiMethod.
   */
  @Override
  default PsiMethod getJavaPsi() { return null; }

  default List<UAnnotation> getUAnnotations() { return List.of(); }

  default UExpression getUastBody() { return null; }

  default String getName() { return getJavaPsi() == null ? null : getJavaPsi().getName(); }

  default PsiType getReturnType() { return getJavaPsi() == null ? null : getJavaPsi().getReturnType(); }
}
