// Stand-in for the IntelliJ Platform's com.intellij.java.codeserver.highlighting.errors.JavaErrorKind: a kind of Java compilation error.
package com.intellij.java.codeserver.highlighting.errors;

import com.intellij.psi.PsiElement;

public interface JavaErrorKind<Psi extends PsiElement, Context> {
  String key();
}
