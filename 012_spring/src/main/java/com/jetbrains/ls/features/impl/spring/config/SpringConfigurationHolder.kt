/*
 * Builds the Spring configuration piece from getAllPlugins once, when the object is first
 * initialized.
 */
package com.jetbrains.ls.features.impl.spring.config

import com.jetbrains.ls.api.features.language.LSConfigurationPiece
import com.jetbrains.ls.features.impl.spring.getAllPlugins

object SpringConfigurationHolder {
    /**
     * Every caller shares this piece, and its plugin list is never rebuilt.
     */
    private val piece: LSConfigurationPiece = LSConfigurationPiece(plugins = getAllPlugins())

    fun getConfiguration(): LSConfigurationPiece = piece
}
