/*
 * Registers the application services a project needs, loads plugins, then runs the project's
 * application init hooks. The container gets a file type manager that delegates to the current
 * context's manager, while a new AnalyzerFileTypeManager is stored in the context and bound after
 * plugins load.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBusFactory
import com.intellij.util.messages.impl.MessageBusFactoryImpl
import com.jetbrains.analyzer.api.AnalyzerProjectConfig

suspend fun configureProject(
    builder: AnalyzerContainerBuilder,
    pluginSet: PluginSet,
    applicationContainer: AnalyzerApplicationComponentManager,
    projectConfig: AnalyzerProjectConfig,
    contextBuilder: AnalyzerContextImpl,
    application: Application
) {
    builder.service(MessageBusFactory::class.java, MessageBusFactoryImpl())

    builder.service(FileTypeManager::class.java, DelegatingFileTypeManager(FileTypeManagerProvider))
    val analyzerFileTypeManager = AnalyzerFileTypeManager()
    contextBuilder.fileTypeManager = analyzerFileTypeManager
    // Ties the file type manager's disposal to the application container's lifetime.
    Disposer.register(applicationContainer, analyzerFileTypeManager)

    builder.loadPlugin(pluginSet.sequenceResolvedSortedDescriptorsForRegistration())

    applicationContainer.componentStore.setPath(PathManager.getConfigDir())

    builder.bindFileTypeManager(analyzerFileTypeManager)

    // Init hooks run last, so they see the loaded plugins and the bound file type manager.
    for (appInit in projectConfig.applicationInits) {
        appInit(builder, application)
    }
}
