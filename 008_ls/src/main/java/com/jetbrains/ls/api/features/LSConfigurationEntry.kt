package com.jetbrains.ls.api.features

import com.jetbrains.ls.api.features.language.LSLanguage

/**
 * One feature of the server configuration: a provider, a command, an importer or an init option.
 * Request handlers pick the entries of the kind they serve with filterIsInstance.
 */
interface LSConfigurationEntry

/**
 * An entry that serves documents of [supportedLanguages] only.
 */
interface LSLanguageSpecificConfigurationEntry : LSConfigurationEntry {
  /**
   * The entry serves only documents whose language is in this set.
   */
  val supportedLanguages: Set<LSLanguage>
}
