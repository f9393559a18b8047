// Stand-in for the IntelliJ Platform's com.intellij.refactoring.IntroduceVariableUtil: finds what an extract variable works on.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import java.util.List;

public final class IntroduceVariableUtil {
  public record Candidates(List<PsiExpression> expressions, TextRange bestRangeToExtractFrom) { }

  /**
   * Always empty, no range; the platform collects expressions at the offset.
   */
  public static Candidates getIntroduceVariableCandidates(Project project, Document document, PsiFile file, int offset) { return new Candidates(List.of(), null); }

  public static PsiExpression findExpressionInRange(Project project, PsiFile file, int startOffset, int endOffset) { return null; }
}
