// Stand-in for the IntelliJ Platform's com.intellij.refactoring.listeners.RefactoringEventData: what a refactoring event carries.
package com.intellij.refactoring.listeners;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import java.util.Collection;

public class RefactoringEventData extends UserDataHolderBase {
  public static final Key<Collection<? extends String>> CONFLICTS_KEY = Key.create("RefactoringEventData conflicts");
  public static final Key<PsiElement> PSI_ELEMENT_KEY = Key.create("RefactoringEventData element");
  public static final Key<PsiElement[]> PSI_ELEMENT_ARRAY_KEY = Key.create("RefactoringEventData elements");
  public static final Key<Collection<UsageInfo>> USAGE_INFOS_KEY = Key.create("RefactoringEventData usages");

  public void addElement(PsiElement element) { putUserData(PSI_ELEMENT_KEY, element); }

  public void addUsages(Collection<UsageInfo> usages) { putUserData(USAGE_INFOS_KEY, usages); }
}
