// Stand-in for the IntelliJ Platform's com.intellij.application.options.CodeStyle: the code style settings of a file.
package com.intellij.application.options;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public final class CodeStyle {
  /**
   * Fresh default settings; the file's project settings are ignored, unlike the platform.
   */
  public static CodeStyleSettings getSettings(PsiFile file) { return new CodeStyleSettings(); }

  public static CommonCodeStyleSettings getLanguageSettings(PsiFile file) { return getSettings(file).getCommonSettings(file.getLanguage()); }
}
