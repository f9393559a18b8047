// Stand-in for the IntelliJ Platform's com.intellij.navigation.PsiElementNavigationItem: a navigation item that stands for a PSI element.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public interface PsiElementNavigationItem extends NavigationItem {
  PsiElement getTargetElement();
}
