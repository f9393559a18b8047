// Stand-in for the IntelliJ Platform's com.intellij.refactoring.move.moveClassesOrPackages.ModuleInfoUsageDetector: finds module-info usages of moved packages.
package com.intellij.refactoring.move.moveClassesOrPackages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.MoveDestination;

public class ModuleInfoUsageDetector {
  public static ModuleInfoUsageDetector createModifyUsageInstance(Project project, PsiElement[] elementsToMove, MoveDestination destination) { return new ModuleInfoUsageDetector(); }
}
