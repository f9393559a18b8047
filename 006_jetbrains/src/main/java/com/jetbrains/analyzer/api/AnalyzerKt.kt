/*
 * Holds the analyzer's entry points: a core plugin descriptor made of platform and analyzer
 * modules, a default plugin set built on it, and helpers that start an analyzer and run code
 * against one project's context.
 */
package com.jetbrains.analyzer.api

import com.intellij.ide.plugins.PluginMainDescriptor
import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.pluginSet
import com.jetbrains.analyzer.bootstrap.withAnalyzerImpl
import com.jetbrains.analyzer.plugins.makePlugin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * This is a single plugin with id com.intellij; each key names a module and each value is the
 * classpath path of that module's XML descriptor.
 */
val analyzerCoreModules: PluginMainDescriptor = makePlugin(
    pluginId = "com.intellij",
    xmlModules = mapOf(
        "intellij.core" to "/META-INF/Core.analyzer.xml",
        "intellij.core.impl" to "/META-INF/CoreImpl.analyzer.xml",
        "intellij.analysis.impl" to "/META-INF/AnalysisImpl.analyzer.xml",
        "intellij.analysis" to "/META-INF/Analysis.analyzer.xml",
        "analyzer/core" to "/META-INF/fleet/analyzer/analyzer.xml",
        "analyzer/codeStyle" to "/META-INF/fleet/analyzer/codeStyle.xml",
        "analyzer/completion" to "/META-INF/fleet/analyzer/completion.xml",
        "analyzer/usages" to "/META-INF/fleet/analyzer/usages.xml",
        "analyzer/rename" to "/META-INF/fleet/analyzer/rename.xml",
        "analyzer/refactoring" to "/META-INF/fleet/analyzer/refactoring.xml",
        "analyzer/statistics" to "/META-INF/fleet/analyzer/statistics.xml",
    ),
)

/**
 * The project resource is opened with use. While body runs, the context is also added to the
 * coroutine context through asContextElement, and body receives it directly as well.
 */
suspend fun <T> Analyzer.withProject(
    projectConfig: AnalyzerProjectConfig,
    body: suspend CoroutineScope.(AnalyzerContext) -> T,
): T = project(projectConfig).use { ctx ->
    withContext(ctx.asContextElement()) {
        body(ctx)
    }
}

/**
 * The core modules always come first, then the given plugins in order; called with no argument,
 * the set holds only the core.
 */
fun defaultPluginSet(plugins: List<PluginMainDescriptor> = emptyList()): PluginSet =
    pluginSet(
        name = "default",
        pluginDescriptors = listOf(
            analyzerCoreModules,
        ) + plugins,
    )

suspend fun <T> withAnalyzer(
    isUnitTestMode: Boolean,
    body: suspend CoroutineScope.(Analyzer) -> T,
): T = withAnalyzerImpl(isUnitTestMode, body)
