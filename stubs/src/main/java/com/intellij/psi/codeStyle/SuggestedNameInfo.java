// Stand-in for the IntelliJ Platform's com.intellij.psi.codeStyle.SuggestedNameInfo: suggested names of a variable.
package com.intellij.psi.codeStyle;

public class SuggestedNameInfo {
  public final String[] names;

  public SuggestedNameInfo(String[] names) { this.names = names; }
}
