// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.daemon.impl.analysis.UnusedImportsVisitor: finds redundant imports.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.modcommand.ModCommandAction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import java.util.List;

public class UnusedImportsVisitor {
  /**
   * Returns null for every file in this stub, while the platform analyzes the file's imports.
   */
  public static ImportProblems getImportProblems(PsiJavaFile file) { return null; }

  public record ImportProblems(List<RedundantImportInfo> redundantImportInfoList) { }

  public record RedundantImportInfo(PsiElement context, ProblemHighlightType severity, String shortName, String description, List<ModCommandAction> fixes) { }
}
