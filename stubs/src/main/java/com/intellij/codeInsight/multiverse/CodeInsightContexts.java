// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.multiverse.CodeInsightContexts: only the members this project calls or overrides.
package com.intellij.codeInsight.multiverse;

public final class CodeInsightContexts {
  private static final CodeInsightContext ANY = new CodeInsightContext() { };

  public static CodeInsightContext anyContext() { return ANY; }
}
