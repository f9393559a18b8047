// Stand-in for the IntelliJ Platform's com.intellij.util.CommonJavaRefactoringUtil: Java refactoring helpers.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.SuggestedNameInfo;
import java.util.List;

public final class CommonJavaRefactoringUtil {
  /**
   * Always empty here, while the platform collects the expressions around the offset.
   */
  public static List<PsiExpression> collectExpressions(PsiFile file, Document document, int offset, boolean acceptVoid) { return List.of(); }

  public static SuggestedNameInfo getSuggestedName(PsiType type, PsiExpression expression, PsiElement anchor) { return new SuggestedNameInfo(new String[0]); }
}
