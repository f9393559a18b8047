// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.PrefixMatcher: only the members this project calls or overrides.
package com.intellij.codeInsight.completion;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(String prefix) { myPrefix = prefix; }

  public String getPrefix() { return myPrefix; }
}
