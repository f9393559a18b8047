// Stand-in for the IntelliJ Platform's com.intellij.psi.presentation.java.ClassPresentationUtil: names of classes for display.
package com.intellij.psi.presentation.java;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFunctionalExpression;

public final class ClassPresentationUtil {
  /**
   * Null for anonymous classes, unlike the platform.
   */
  public static String getNameForClass(PsiClass aClass, boolean qualified) { return qualified ? aClass.getQualifiedName() : aClass.getName(); }

  public static String getFunctionalExpressionPresentation(PsiFunctionalExpression expression, boolean qualified) { return expression.getText(); }
}
