// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiFileFactory: makes PSI files from text; hands on to the project's registered factory.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public abstract class PsiFileFactory {
  public static PsiFileFactory getInstance(Project project) {
    return project.getService(PsiFileFactory.class);
  }

  public abstract PsiFile createFileFromText(String name, Language language, CharSequence text);

  /**
   * Both flags are ignored here and it parses as the three-argument overload; the platform honours
   * them.
   */
  public PsiFile createFileFromText(String name, Language language, CharSequence text, boolean eventSystemEnabled, boolean markAsCopy) { return createFileFromText(name, language, text); }
}
