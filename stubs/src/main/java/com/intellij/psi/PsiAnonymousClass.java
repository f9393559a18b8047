// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiAnonymousClass: an anonymous class.
package com.intellij.psi;

public interface PsiAnonymousClass extends PsiClass {
}
