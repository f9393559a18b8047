// Stand-in for the IntelliJ Platform's com.intellij.refactoring.move.moveClassesOrPackages.MoveClassesOrPackagesUtil: the steps of moving Java classes.
package com.intellij.refactoring.move.moveClassesOrPackages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.refactoring.MoveDestination;
import com.intellij.refactoring.PackageWrapper;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;
import java.util.List;
import java.util.Map;

public final class MoveClassesOrPackagesUtil {
  public record UsagesContext(List<UsageInfo> allUsages, List<UsageInfo> usagesToSkip) { }

  public record MoveResult(Map<PsiElement, PsiElement> oldToNewElementsMapping, List<PsiElement> movedElements, List<SmartPsiElementPointer<PsiElement>> movedElementPointers) { }

  public static PsiElement[] collectElementsToMove(PsiElement[] elements) { return elements; }

  public static void collectConflicts(List<UsageInfo> usages, MultiMap<PsiElement, String> conflicts, PsiElement[] elementsToMove, PackageWrapper targetPackage, MoveDestination destination, ModuleInfoUsageDetector usageDetector) { }

  /**
   * Finds no usages in this stub, where the platform searches the given scope for them.
   */
  public static UsagesContext findUsagesInElements(PsiElement[] elements, GlobalSearchScope scope, boolean searchInComments, boolean searchInNonJavaFiles, PackageWrapper targetPackage) {
    return new UsagesContext(List.of(), List.of());
  }

  public static UsageInfo[] extractAffectedUsages(List<? extends UsageInfo> usages, List<? extends UsageInfo> usagesToSkip) {
    return usages.toArray(new UsageInfo[0]);
  }

  /**
   * Moves nothing here and returns empty results, where the platform moves the elements to the
   * destination.
   */
  public static MoveResult moveElements(Project project, MoveDestination destination, PsiElement[] elements) { return new MoveResult(Map.of(), List.of(), List.of()); }

  public static void finishMoveClass(PsiClass aClass) { }

  public static void afterMovement(List<RefactoringElementListener> listeners, List<SmartPsiElementPointer<PsiElement>> movedElements, PsiElement[] elements) { }

  public static RefactoringEventData createBeforeData(PsiElement[] elements) {
    RefactoringEventData data = new RefactoringEventData();
    data.putUserData(RefactoringEventData.PSI_ELEMENT_ARRAY_KEY, elements);
    return data;
  }
}
