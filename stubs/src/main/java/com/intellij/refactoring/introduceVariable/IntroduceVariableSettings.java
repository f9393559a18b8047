// Stand-in for the IntelliJ Platform's com.intellij.refactoring.introduceVariable.IntroduceVariableSettings: the choices of an extract variable.
package com.intellij.refactoring.introduceVariable;

import com.intellij.psi.PsiType;

public interface IntroduceVariableSettings {
  String getEnteredName();

  boolean isReplaceAllOccurrences();

  boolean isDeclareFinal();

  boolean isReplaceLValues();

  PsiType getSelectedType();

  boolean isOK();
}
