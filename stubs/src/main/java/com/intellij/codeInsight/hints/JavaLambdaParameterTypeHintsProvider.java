// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.JavaLambdaParameterTypeHintsProvider: a Java inlay hints provider.
package com.intellij.codeInsight.hints;

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector;
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class JavaLambdaParameterTypeHintsProvider implements InlayHintsProvider {
  /**
   * Null collector here, so no hints, unlike the platform.
   */
  @Override public InlayHintsCollector createCollector(PsiFile file, Editor editor) { return null; }
}
