// Stand-in for the IntelliJ Platform's com.intellij.psi.codeStyle.VariableKind: kinds of Java variables.
package com.intellij.psi.codeStyle;

public enum VariableKind {
  FIELD
}
