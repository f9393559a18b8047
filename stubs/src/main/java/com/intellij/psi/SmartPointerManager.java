// Stand-in for the IntelliJ Platform's com.intellij.psi.SmartPointerManager: only the members this project calls or overrides.
package com.intellij.psi;

public abstract class SmartPointerManager {
  public static SmartPointerManager getInstance(com.intellij.openapi.project.Project project) { return project.getService(SmartPointerManager.class); }

  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) { return getInstance(element.getProject()).createSmartPsiElementPointer(element); }

  /**
   * Null in this stub, unlike the platform, which always makes a pointer.
   */
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) { return null; }
}
