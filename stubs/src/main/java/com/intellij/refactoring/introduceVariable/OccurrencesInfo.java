// Stand-in for the IntelliJ Platform's com.intellij.refactoring.introduceVariable.OccurrencesInfo: the occurrences an extract variable may replace.
package com.intellij.refactoring.introduceVariable;

import com.intellij.psi.PsiExpression;
import java.util.LinkedHashMap;
import java.util.List;

public class OccurrencesInfo {
  public LinkedHashMap<IntroduceVariableBase.JavaReplaceChoice, List<PsiExpression>> buildOccurrencesMap(PsiExpression expr) { return new LinkedHashMap<>(); }
}
