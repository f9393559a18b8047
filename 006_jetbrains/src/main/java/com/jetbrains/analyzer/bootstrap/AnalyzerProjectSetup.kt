package com.jetbrains.analyzer.bootstrap

import com.intellij.diagnostic.LoadingState
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.plugins.PluginModuleDescriptor
import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.command.impl.CommandProcessorImpl
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryKeyBean
import com.intellij.platform.project.registerNewProjectId
import com.intellij.psi.stubs.StubElementTypeHolderEP
import com.intellij.psi.stubs.StubIndexExtension
import com.intellij.util.indexing.FileBasedIndexExtension
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.index.indexConfiguration
import fleet.util.async.withCoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs application setup, then project setup, then the body, and tears them down in reverse order.
 */
private class AnalyzerProjectSetup(
  private val futureInvocator: Ref.ObjectRef<AnalyzerLaterInvocator?>,
  private val pluginSet: PluginSet,
  private val application: Application,
  private val analyzerContextElement: CoroutineContext,
  private val contextBuilder: AnalyzerContextImpl,
  private val core: PluginModuleDescriptor,
  private val projectConfig: AnalyzerProjectConfig,
  private val project: AnalyzerProjectId,
  private val body: suspend CoroutineScope.(AnalyzerContext) -> Unit,
  private val contextWrapper: AnalyzerContextWrapper) : suspend (CoroutineScope, AnalyzerLaterInvocator) -> Any? {
  override suspend fun invoke(_cs: CoroutineScope, laterInvocator: AnalyzerLaterInvocator): Any? {
    // Publish the invocator before any component setup runs, so anything that schedules later work
    // during setup finds it set.
    futureInvocator.element = laterInvocator
    PluginManagerCore.setPluginSet(pluginSet)
    LoadingState.setCurrentState(LoadingState.APP_STARTED)
    return withCoroutineScope { cs ->
      val applicationManager = AnalyzerApplicationComponentManager(application, cs, analyzerContextElement)
      contextBuilder.setApplicationComponentManager(applicationManager)
      try {
        // Application is registered as a service before the build, so components created during
        // setup can resolve it.
        applicationManager.registerServiceInstance(Application::class.java, application, core)
        applicationManager.build(core) {
          applicationComponentSetup(pluginSet, applicationManager, projectConfig, contextBuilder, application)
        }
        // Registry keys are collected from plugins only after application components are built,
        // then marked loaded so later registry reads see the full set.
        RegistryKeyBean.addKeysFromPlugins()
        Registry.markAsLoaded()
        // Index configuration is read from extension points, so it must come after the application
        // build has registered plugin extensions.
        val indexConfiguration = indexConfiguration(
          extensions = FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList,
          stubExtensions = StubIndexExtension.EP_NAME.extensionList,
          stubHolderExtensions = StubElementTypeHolderEP.EP_NAME)
        contextBuilder.setIndexConfiguration(indexConfiguration)
        // The project scope is nested inside the application scope, so project coroutines are
        // finished or cancelled before application teardown starts.
        withCoroutineScope { cs ->
          val projectManager = AnalyzerProjectComponentManager(applicationManager, cs, project, analyzerContextElement)
          contextBuilder.setProjectComponentManager(projectManager)
          projectManager.registerServiceInstance(Project::class.java, project, core)
          val index = MutableFileIndex(projectConfig.fileIndex, indexConfiguration)
          contextBuilder.setFileIndex(index)
          val commandProcessor = CommandProcessorImpl()
          contextBuilder.setCommandProcessor(commandProcessor)
          try {
            projectManager.build(core) {
              projectComponentSetup(pluginSet, projectManager, contextBuilder, project, projectConfig, index)
            }
            registerNewProjectId(project)
            // coroutineScope waits for every child the body launches before the finally block
            // disposes project components.
            coroutineScope {
              projectBody(body, contextWrapper)
            }
          }
          finally {
            // project components are torn down even when setup or the body fails
            Cancellation.withNonCancelableSection().use {
              runWriteAction {
                disposeProjectComponents(projectManager, commandProcessor)
              }
            }
          }
        }
      }
      finally {
        // The application manager is disposed only after the inner project scope has finished and
        // its teardown ran, so project components never outlive the application services they use.
        Cancellation.withNonCancelableSection().use {
          runWriteAction {
            Disposer.dispose(applicationManager)
          }
        }
      }
    }
  }
}
