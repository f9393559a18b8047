// Stand-in for the IntelliJ Platform's com.intellij.lang.LanguageExtension: the extensions registered per language.
package com.intellij.lang;

import java.util.List;

public class LanguageExtension<T> {
  private final String epName;

  public LanguageExtension(String epName) { this.epName = epName; }

  public List<T> allForLanguageOrAny(Language language) { return List.of(); }
}
