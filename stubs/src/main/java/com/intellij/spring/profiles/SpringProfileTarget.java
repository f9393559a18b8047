// Stand-in for the IntelliJ Platform's com.intellij.spring.profiles.SpringProfileTarget: a profile name in code.
package com.intellij.spring.profiles;

import com.intellij.psi.PsiElement;

public final class SpringProfileTarget {
  public SpringProfileTarget(PsiElement element, String name, int offset) { }
}
