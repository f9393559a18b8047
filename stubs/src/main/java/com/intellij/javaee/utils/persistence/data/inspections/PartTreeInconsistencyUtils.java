// Stand-in for the IntelliJ Platform's com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils:
// checks a parsed repository method name against the method.
package com.intellij.javaee.utils.persistence.data.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import org.jetbrains.uast.UMethod;

public final class PartTreeInconsistencyUtils {
  /**
   * Reports nothing here; the platform registers problems in the holder.
   */
  public static void checkParts(ProblemsHolder holder, UMethod method, PartTree partTree) { }

  public static void checkOrderBy(ProblemsHolder holder, UMethod method, PartTree partTree) { }

  /** Checks the type of a property and of the parameter that a part compares it with. */
  public abstract static class AssignableParameterTypeValidator {
    public abstract boolean isAccepted(PsiType propertyType);

    public abstract boolean isAssignable(PsiType parameterType);

    public abstract String getRequiredTypePresentableText(PsiType psiType);

    protected boolean isAssignable(PsiType type, String classFqn) {
      return type instanceof PsiClassType classType && classType.resolve() != null && classFqn.equals(classType.resolve().getQualifiedName());
    }
  }
}
