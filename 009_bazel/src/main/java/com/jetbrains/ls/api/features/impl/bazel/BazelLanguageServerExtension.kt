package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.ide.plugins.PluginMainDescriptor
import com.jetbrains.analyzer.plugins.makePlugin
import com.jetbrains.ls.api.features.LanguageServerExtension
import com.jetbrains.ls.api.features.language.LSConfigurationPiece

/**
 * The Bazel support's piece of the server configuration: the importer entry and the plugin that
 * registers the services the import uses (META-INF/language-server/bazel/bazel.xml).
 */
object BazelLanguageServerExtension : LanguageServerExtension {
    /**
     * lazy, so the descriptor is built once, on first use, and the same instance is shared.
     */
    val bazelPlugin: PluginMainDescriptor by lazy {
        makePlugin(
            "com.jetbrains.ls.bazel",
            mapOf("language-server.bazel" to "/META-INF/language-server/bazel/bazel.xml"),
        )
    }

    /**
     * The plugin and the importer entry go into one piece, so the import always has the services
     * it uses.
     */
    override fun getConfiguration(): LSConfigurationPiece =
        LSConfigurationPiece(entries = listOf(bazelWorkspaceImporterEntry), plugins = listOf(bazelPlugin))
}
