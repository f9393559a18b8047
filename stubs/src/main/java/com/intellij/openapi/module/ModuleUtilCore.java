// Stand-in for the IntelliJ Platform's com.intellij.openapi.module.ModuleUtilCore: finds the module of an element.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
  /**
   * Always null in this stub, unlike the platform.
   */
  public static Module findModuleForPsiElement(PsiElement element) { return null; }

  public static Module findModuleForFile(PsiFile file) { return null; }
}
