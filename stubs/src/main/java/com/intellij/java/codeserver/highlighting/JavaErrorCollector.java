// Stand-in for the IntelliJ Platform's com.intellij.java.codeserver.highlighting.JavaErrorCollector: reports the Java compilation errors of elements.
package com.intellij.java.codeserver.highlighting;

import com.intellij.java.codeserver.highlighting.errors.JavaCompilationError;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.function.Consumer;

public class JavaErrorCollector {
  public JavaErrorCollector(PsiFile file, Consumer<JavaCompilationError<?, ?>> consumer) { }

  /**
   * Reports no errors, unlike the platform.
   */
  public void processElement(PsiElement element) { }
}
