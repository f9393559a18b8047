/*
 * Hands the language server the Spring configuration piece; every call returns the single instance
 * held by SpringConfigurationHolder.
 */
package com.jetbrains.ls.features.impl.spring.config

import com.jetbrains.ls.api.features.LanguageServerExtension
import com.jetbrains.ls.api.features.language.LSConfigurationPiece

class SpringConfigExtension : LanguageServerExtension {
    override fun getConfiguration(): LSConfigurationPiece = SpringConfigurationHolder.getConfiguration()
}
