// Stand-in for the IntelliJ Platform's com.intellij.psi.codeStyle.CommonCodeStyleSettings: the code style settings common to languages.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

public class CommonCodeStyleSettings {
  private final Language language;

  public CommonCodeStyleSettings(Language language) { this.language = language; }

  public Language getLanguage() { return language; }

  /**
   * Copies nothing in this stub, unlike the platform.
   */
  public void copyFrom(CommonCodeStyleSettings source) { }
}
