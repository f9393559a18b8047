// Stand-in for the IntelliJ Platform's com.intellij.spring.profiles.SpringProfileTarget: a profile name in code.
package com.intellij.spring.profiles;

import com.intellij.psi.PsiElement;

public final class SpringProfileTarget {
  private final PsiElement element;
  private final String name;
  private final int offset;

  public SpringProfileTarget(PsiElement element, String name, int offset) {
    this.element = element;
    this.name = name;
    this.offset = offset;
  }

  public PsiElement getElement() { return element; }

  public String getName() { return name; }

  public int getOffset() { return offset; }
}
