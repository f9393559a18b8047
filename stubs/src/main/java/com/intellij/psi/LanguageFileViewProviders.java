// Stand-in for the IntelliJ Platform's com.intellij.psi.LanguageFileViewProviders: only the members this project calls or overrides.
package com.intellij.psi;

import com.intellij.lang.Language;

public final class LanguageFileViewProviders {
  public static final LanguageFileViewProviders INSTANCE = new LanguageFileViewProviders();

  /**
   * Always null; the platform returns the language's registered factory.
   */
  public FileViewProviderFactory forLanguage(Language language) { return null; }
}
