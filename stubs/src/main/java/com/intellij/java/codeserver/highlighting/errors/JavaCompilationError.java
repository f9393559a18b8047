// Stand-in for the IntelliJ Platform's com.intellij.java.codeserver.highlighting.errors.JavaCompilationError: a Java compilation error.
package com.intellij.java.codeserver.highlighting.errors;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public record JavaCompilationError<Psi extends PsiElement, Context>(JavaErrorKind<Psi, Context> kind, TextRange range, String description) {
}
