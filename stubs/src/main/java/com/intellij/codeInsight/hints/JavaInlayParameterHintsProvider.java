// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.JavaInlayParameterHintsProvider: the Java parameter name hints.
package com.intellij.codeInsight.hints;

import com.intellij.codeInsight.hints.declarative.InlayHintsProvider;

public class JavaInlayParameterHintsProvider {
  /**
   * Its collector is null, so no hints.
   */
  public InlayHintsProvider asInlayHintsProvider() { return (file, editor) -> null; }

  public static final class Utils {
    public static JavaInlayParameterHintsProvider getInstance() { return new JavaInlayParameterHintsProvider(); }
  }
}
