/*
 * Defines three plugin descriptors once, as file-level values, and exposes them with plugins from
 * originalPlugins as one list for the language server configuration. Each descriptor comes from
 * makePlugin, given an id, a map from module names to XML descriptor paths and a list of other
 * plugin ids.
 */
package com.jetbrains.ls.features.impl.spring

import com.intellij.ide.plugins.PluginMainDescriptor
import com.jetbrains.analyzer.plugins.makePlugin
import com.jetbrains.analyzer.plugins.originalPlugins

private val jamPlugin = makePlugin(
    "org.jetbrains.ls.ultimate.plugin.java.jam",
    mapOf(
        "intellij.java.jam" to "/intellij.java.jam.xml",
        "intellij.java.jam.impl" to "/intellij.java.jam.impl.xml",
    ),
    listOf(
        "org.jetbrains.ls.plugin.java",
    )
)

private val springCorePlugin = makePlugin(
    "org.jetbrains.ls.ultimate.plugin.spring.core",
    mapOf(
        "intellij.spring.core.analysis.services" to "/intellij.spring.core.analysis.services.xml",
        "intellij.spring.core.analysis.jvm" to "/intellij.spring.core.analysis.jvm.xml",
        "intellij.spring.core.shared" to "/intellij.spring.core.shared.xml",
        "language-server.api.features.impl.spring" to "META-INF/language-server/features/ultimate/analyzer-ultimate-extensions.xml"
    ),
    listOf(
        "org.jetbrains.ls.plugin.java",
        "com.intellij.properties"
    )
)

/**
 * Its id list holds only the id of springCorePlugin above.
 */
private val springDataPlugin = makePlugin(
    "org.jetbrains.ls.plugin.spring.data",
    mapOf(
        "intellij.spring.data.analysis" to "/intellij.spring.data.analysis.xml",
        "intellij.spring.data.jpa.analysis" to "/intellij.spring.data.jpa.analysis.xml",

        ),
    listOf(
        "org.jetbrains.ls.ultimate.plugin.spring.core",
    )
)

/**
 * Each call builds a new list but reuses the same descriptor instances. com.intellij.properties,
 * which springCorePlugin lists, comes before springCorePlugin, and springCorePlugin comes before
 * springDataPlugin, which lists its id.
 */
fun getAllPlugins(): List<PluginMainDescriptor> = listOf(jamPlugin) +
        originalPlugins("Lombook Plugin", "com.intellij.properties") +
        springCorePlugin +
        springDataPlugin

fun getJamPlugin() = jamPlugin
fun getSpringCorePlugin() = springCorePlugin
fun getSpringDataPlugin() = springDataPlugin
