// Stand-in for the IntelliJ Platform's com.intellij.lang.LanguageExtension: the extensions registered per language.
package com.intellij.lang;

import java.util.List;

public class LanguageExtension<T> {
  private final String epName;

  public LanguageExtension(String epName) { this.epName = epName; }

  /**
   * Always empty here, unlike the platform.
   */
  public List<T> allForLanguageOrAny(Language language) { return List.of(); }

  /** The first extension registered with language="ID" for this language (the service container files them as "EP#ID"). */
  public T forLanguage(Language language) {
    List<T> extensions = com.intellij.openapi.extensions.ExtensionPointName.<T>create(epName + "#" + language.getID()).getExtensionList();
    return extensions.isEmpty() ? null : extensions.get(0);
  }
}
