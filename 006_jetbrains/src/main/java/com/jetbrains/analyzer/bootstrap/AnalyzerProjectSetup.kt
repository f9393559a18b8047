/*
 * Opens one analyzer project in a fresh context and runs a caller's body inside it. openProject
 * builds the context and a wrapper installed as a coroutine context element, acquires the
 * later-invocator resource and hands it to AnalyzerProjectSetup. The setup publishes the invocator
 * through a shared Ref, then builds the application and project component managers in two nested
 * scopes, filling the context as it goes. The body's value travels back through a captured Result,
 * because the setup's own return value is discarded. Teardown runs in reverse: project disposal,
 * then application disposal, each in a non-cancelable write action, then the wrapper is closed.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.diagnostic.LoadingState
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.plugins.PluginModuleDescriptor
import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationListener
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
import com.intellij.util.EventDispatcher
import com.intellij.util.indexing.FileBasedIndexExtension
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.index.indexConfiguration
import fleet.util.async.withCoroutineScope
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Implements the suspend function type so openProject can call it with the started invocator; the
 * constructor carries everything prepared before the invocator existed.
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
  /**
   * The _cs parameter is ignored; each container gets its own scope from withCoroutineScope.
   */
  override suspend fun invoke(_cs: CoroutineScope, laterInvocator: AnalyzerLaterInvocator): Any? {
    // Publishing the invocator first lets the delegating invocator in the context resolve; calls
    // made before this assignment fail its checkNotNull.
    futureInvocator.element = laterInvocator
    // The plugin set and APP_STARTED state are set before any container is built, so code run
    // during the builds sees them.
    PluginManagerCore.setPluginSet(pluginSet)
    LoadingState.setCurrentState(LoadingState.APP_STARTED)
    return withCoroutineScope { cs ->
      val applicationManager = AnalyzerApplicationComponentManager(application, cs, analyzerContextElement)
      // Assigned before the try, so the manager is reachable through the context while build runs,
      // and disposal still happens if build fails.
      contextBuilder.applicationComponentManager = applicationManager
      try {
        applicationManager.registerServiceInstance(Application::class.java, application, core)
        applicationManager.build(core) {
          configureProject(this, pluginSet, applicationManager, projectConfig, contextBuilder, application)
        }
        // Registry keys and the index configuration read extension lists, so they must come after
        // the application build and before the project index is created.
        RegistryKeyBean.addKeysFromPlugins()
        Registry.markAsLoaded()
        val indexConfiguration = indexConfiguration(
          extensions = FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList,
          stubExtensions = StubIndexExtension.EP_NAME.extensionList,
          stubHolderExtensions = StubElementTypeHolderEP.EP_NAME)
        contextBuilder.indexConfiguration = indexConfiguration
        // The project scope nests inside the application scope, so the project's finally always
        // runs before the application manager is disposed.
        withCoroutineScope { cs ->
          val projectManager = AnalyzerProjectComponentManager(applicationManager, cs, project, analyzerContextElement)
          contextBuilder.projectComponentManager = projectManager
          projectManager.registerServiceInstance(Project::class.java, project, core)
          val index = MutableFileIndex(projectConfig.fileIndex, indexConfiguration)
          contextBuilder.fileIndex = index
          val commandProcessor = CommandProcessorImpl()
          contextBuilder.commandProcessor = commandProcessor
          try {
            projectManager.build(core) {
              registerProjectServices(this, pluginSet, projectManager, contextBuilder, project, projectConfig, index)
            }
            // The project id is registered only after its services are built, and only then does
            // the body run.
            registerNewProjectId(project)
            // coroutineScope waits for every child the body launches before the finally disposes
            // the project.
            coroutineScope {
              runWithContext(this, contextWrapper, body)
            }
          }
          finally {
            // project components are torn down even when setup or the body fails
            Cancellation.withNonCancelableSection().use {
              runWriteAction {
                disposeProject(projectManager, commandProcessor)
              }
            }
          }
        }
      }
      finally {
        // Non-cancelable so disposal completes even when the surrounding coroutine was cancelled.
        Cancellation.withNonCancelableSection().use {
          runWriteAction {
            Disposer.dispose(applicationManager)
          }
        }
      }
    }
  }
}

/**
 * Opens one project for [analyzerImpl]: builds the context of this run, starts the later-invocator
 * that stands in for the dispatch thread, sets up the application and project containers, runs
 * [body] with the context and tears everything down in reverse order. The context is closed
 * afterwards, so it cannot be used once [body] has returned.
 */
internal suspend fun <T> openProject(
  analyzerImpl: BootstrapAnalyzer,
  projectConfig: AnalyzerProjectConfig,
  application: AnalyzerApplication,
  body: suspend CoroutineScope.(AnalyzerContext) -> T,
): T {
  // The invocator only exists once its resource runs inside the setup; until then the context
  // hands calls on to whatever the setup has published.
  val futureInvocator = Ref.ObjectRef<AnalyzerLaterInvocator?>()
  val contextImpl = AnalyzerContextImpl(
    lifetime = AnalyzerContextLifetime(),
    analyzer = analyzerImpl,
    threadingSupport = AnalyzerThreadingSupport(),
    laterInvocator = AnalyzerLaterInvocator.delegating {
      // Looked up on every call rather than once, so the context can be built before the invocator
      // exists.
      checkNotNull(futureInvocator.element) { "later-invocator is not started" }
    },
    pluginsMutableState = PluginManagerCore.PluginsMutableState(),
    registry = Registry(),
    loadingState = AtomicReference(LoadingState.BOOTSTRAP),
    applicationListenerDispatcher = EventDispatcher.create(ApplicationListener::class.java),
    project = projectConfig.projectId,
    fileTree = projectConfig.fileTree,
    workspaceModel = projectConfig.workspaceModel,
    documentCache = projectConfig.documentCache,
    gistStorage = projectConfig.gistStorage,
  )
  // The wrapper, not contextImpl, becomes the coroutine context element; closing it later cuts off
  // every holder of that element.
  val contextWrapper = AnalyzerContextWrapper(contextImpl)
  val contextElement = contextWrapper.asContextElement()
  // Core services are attributed to the platform plugin ("com.intellij") when the set has one.
  val plugins = projectConfig.pluginSet.allPlugins
  // first() throws NoSuchElementException when the plugin set is empty.
  val core = plugins.firstOrNull { it.pluginId.idString == "com.intellij" } ?: plugins.first()
  // Stays null if setup fails before the body runs; an exception thrown by the body propagates out
  // of setup instead of being stored here.
  var result: Result<T>? = null
  val setup = AnalyzerProjectSetup(
    futureInvocator = futureInvocator,
    pluginSet = projectConfig.pluginSet,
    application = application,
    analyzerContextElement = contextElement,
    contextBuilder = contextImpl,
    core = core,
    projectConfig = projectConfig,
    project = projectConfig.projectId,
    body = { context -> result = Result.success(body(this, context)) },
    contextWrapper = contextWrapper,
  )
  try {
    withContext(contextElement) {
      // The invocator resource is released only after setup returns or throws, which is after both
      // finally blocks in the setup have disposed the containers.
      AnalyzerLaterInvocator.resource.use { invocator -> setup(this, invocator) }
    }
  }
  finally {
    // Closed even when setup throws; the exception then propagates and the check below is not
    // reached.
    contextWrapper.close()
  }
  // Throws IllegalStateException if setup returned without running the body; otherwise getOrThrow
  // returns the body's value.
  return checkNotNull(result) { "project body did not run" }.getOrThrow()
}
