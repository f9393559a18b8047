// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiClassInitializer: an initializer block of a class.
package com.intellij.psi;

public interface PsiClassInitializer extends PsiMember {
}
