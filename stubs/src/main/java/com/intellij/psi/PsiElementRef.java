// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiElementRef: a reference to a PSI element.
package com.intellij.psi;

public final class PsiElementRef<T extends PsiElement> {
  private final T element;

  private PsiElementRef(T element) { this.element = element; }

  public static <T extends PsiElement> PsiElementRef<T> real(T element) { return new PsiElementRef<>(element); }

  public T getPsiElement() { return element; }
}
