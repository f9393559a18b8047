// Stand-in for the IntelliJ Platform's com.intellij.psi.codeStyle.JavaCodeStyleManager: Java naming and reference shortening.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;

public abstract class JavaCodeStyleManager {
  public static JavaCodeStyleManager getInstance(Project project) {
    JavaCodeStyleManager manager = project.getService(JavaCodeStyleManager.class);
    return manager != null ? manager : new JavaCodeStyleManager() { };
  }

  /**
   * Returns the element as is; the platform's version shortens qualified class references.
   */
  public PsiElement shortenClassReferences(PsiElement element) { return element; }

  public VariableKind getVariableKind(PsiVariable variable) { return VariableKind.FIELD; }

  public String variableNameToPropertyName(String name, VariableKind variableKind) { return name; }
}
