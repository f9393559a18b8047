// Stand-in for the IntelliJ Platform's com.intellij.psi.codeStyle.CodeStyleSettings: the code style settings.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

public class CodeStyleSettings {
  public CommonCodeStyleSettings getCommonSettings(Language language) { return new CommonCodeStyleSettings(language); }

  /**
   * Copies nothing in this stub, unlike the platform.
   */
  public void copyFrom(CodeStyleSettings from) { }
}
