package com.jetbrains.ls.api.features.impl.javaBase

import com.jetbrains.ls.api.features.language.LSLanguage

/**
 * Java: documents with the LSP language id "java", files ending in ".java".
 */
object LSJavaLanguage : LSLanguage {
  override val lspName: String = "java"
  /**
   * Extensions are listed without the leading dot.
   */
  override val fileExtensions: Set<String> = setOf("java")

  /**
   * Prints as its LSP id.
   */
  override fun toString(): String = lspName
}

/** The Java language, for callers that take it through a function. */
fun getLSJavaLanguage(): LSLanguage = LSJavaLanguage
