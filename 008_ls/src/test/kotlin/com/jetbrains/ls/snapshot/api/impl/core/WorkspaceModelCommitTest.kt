/*
 * Checks that commitWorkspaceModel delivers a committed model to the workspace components. A
 * recording component is installed into an opened workspace before anything else runs. The test
 * then builds an analysis context on a background scope, commits an empty model, and reads the
 * component's state back. The analysis context is closed and the scope cancelled only after the
 * assertion.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.api.*
import com.jetbrains.analyzer.bootstrap.*
import com.jetbrains.ls.snapshot.api.impl.core.rocks.withWorkspace
import java.nio.file.Path
import kotlin.test.*
import kotlinx.coroutines.*
import org.junit.jupiter.api.io.TempDir

/** commitWorkspaceModel, as the session start and every model update run it. */
class WorkspaceModelCommitTest {
  /**
   * JUnit gives each test a fresh directory, and withWorkspace opens the workspace in it.
   */
  @TempDir
  lateinit var dir: Path

  /** Keeps the last workspace model it was told of. */
  private object ModelComponent : WorkspaceComponent<List<WorkspaceModelSnapshot>> {
    override fun init(configData: LSConfigurationData) = emptyList<WorkspaceModelSnapshot>()
    /**
     * The state is replaced rather than appended to, so the list holds at most the latest model,
     * and stays empty if no such event arrives.
     */
    override fun handleEvent(event: WorkspaceEvent, state: List<WorkspaceModelSnapshot>) =
      if (event is WorkspaceEvent.WorkspaceModelChanged) listOf(event.workspaceModel) else state
    /**
     * Registration does nothing here, because the component only records events.
     */
    override suspend fun registerInApplicationContainer(builder: AnalyzerContainerBuilder, application: Application, state: List<WorkspaceModelSnapshot>, contextKind: AnalyzerContextKind) = Unit
    override suspend fun registerInProjectContainer(builder: AnalyzerContainerBuilder, project: Project, state: List<WorkspaceModelSnapshot>, contextKind: AnalyzerContextKind) = Unit
  }

  @Test
  fun `a committed model reaches the workspace components`() = runBlocking {
    val pluginSet = defaultPluginSet()
    val projectId = AnalyzerProjectId()
    val config = AnalyzerProjectConfig(pluginSet, projectId, FileTree.forIndexing, FileIndex.throwing, WorkspaceModelSnapshot.empty(),
                                       AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE }, AnalyzerDocumentCache.empty(), ThrowingGistStorage)
    withAnalyzer(isUnitTestMode = true) { analyzer -> analyzer.withProject(config) { indexer ->
      withWorkspace(dir) { opened ->
        opened.write { it.copy(components = WorkspaceComponents.create(listOf(ModelComponent))) to null }
        // SupervisorJob keeps one failing background child from cancelling its siblings.
        val background = CoroutineScope(SupervisorJob())
        val analysisContext = closeOnAssign(createAnalysisContext(background, opened, indexer, analyzer, pluginSet, projectId))
        val model = WorkspaceModelSnapshot.empty()
        commitWorkspaceModel(opened, analyzer, pluginSet, projectId, background, indexer, analysisContext, model)
        // assertSame requires the very instance committed, not an equal copy, and single() fails
        // if no event or several reached the component.
        assertSame(model, opened.state().components[ModelComponent].single())
        analysisContextOf(analysisContext).close()
        // Cancelling ends any background work so that runBlocking can return.
        background.cancel()
      }
    } }
  }
}
