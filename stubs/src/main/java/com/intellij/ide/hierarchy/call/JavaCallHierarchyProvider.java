// Stand-in for the IntelliJ Platform's com.intellij.ide.hierarchy.call.JavaCallHierarchyProvider: finds the element a Java call hierarchy starts from.
package com.intellij.ide.hierarchy.call;

import com.intellij.psi.PsiElement;

public class JavaCallHierarchyProvider {
  /**
   * Always null here; the platform finds the enclosing method or class.
   */
  public static PsiElement getElementForCallHierarchy(PsiElement element) { return null; }
}
