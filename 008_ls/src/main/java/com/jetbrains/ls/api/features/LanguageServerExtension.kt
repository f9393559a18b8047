package com.jetbrains.ls.api.features

import com.jetbrains.ls.api.features.language.LSConfigurationPiece

/**
 * An extension of the server (e.g. Spring support) that contributes a piece of the configuration.
 */
interface LanguageServerExtension {
  /**
   * The piece is joined with the language pieces when an LSConfiguration is built from them.
   */
  fun getConfiguration(): LSConfigurationPiece
}
