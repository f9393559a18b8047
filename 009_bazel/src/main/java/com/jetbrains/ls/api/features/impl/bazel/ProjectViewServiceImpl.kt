/*
 * Holds the current Bazel project view in a StateFlow that starts as ProjectView.EMPTY. A reload,
 * forced or only while still EMPTY, looks for a file in this order: customProjectViewPath if it
 * exists, then the first existing name from PROJECT_VIEW_FILE_NAMES under the project root. If no
 * file is found, it builds a template for the root. The chosen text is parsed as a ProjectView PSI
 * file and turned into a ProjectView, which is emitted to collectors. The companion exposes the
 * name list and internal hooks to the private read and template builders.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiFileFactory
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.name
import kotlin.io.path.pathString
import kotlin.io.path.readText
import kotlin.text.Charsets
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.bazel.config.rootDir
import org.jetbrains.bazel.flow.open.ProjectViewFileUtils
import org.jetbrains.bazel.languages.projectview.ProjectView
import org.jetbrains.bazel.languages.projectview.ProjectViewService
import org.jetbrains.bazel.languages.projectview.base.ProjectViewLanguage
import org.jetbrains.bazel.languages.projectview.psi.ProjectViewPsiFile

class ProjectViewServiceImpl(private val project: Project) : ProjectViewService {
  /**
   * EMPTY doubles as the "not loaded yet" marker checked by reloadProjectViewIfEmpty.
   */
  private val projectViewMutableState: MutableStateFlow<ProjectView> = MutableStateFlow(ProjectView.Companion.EMPTY)
  override val projectViewState: StateFlow<ProjectView> = projectViewMutableState

  /**
   * Used only when the file exists at resolve time; a missing custom file silently falls back to
   * the name search.
   */
  var customProjectViewPath: Path? = null

  suspend fun reloadProjectViewIfEmpty() {
    // Equality check, so a resolved view that equals EMPTY leaves the state eligible for another
    // reload.
    if (projectViewMutableState.value == ProjectView.Companion.EMPTY) {
      projectViewMutableState.emit(resolveProjectView())
    }
  }

  override suspend fun forceReparseCurrentProjectViewFiles() {
    projectViewMutableState.emit(resolveProjectView())
  }

  private fun readProjectView(path: Path): ProjectView? {
    // Yields null when the parsed file is not a ProjectViewPsiFile, which makes resolveProjectView
    // fall back to the template.
    return PsiFileFactory
      .getInstance(project)
      .createFileFromText(path.name, ProjectViewLanguage, path.readText(Charsets.UTF_8))
      ?.let { it as? ProjectViewPsiFile }
      ?.let { ProjectView.Companion.fromProjectViewPsiFile(it) }
  }

  private fun createTemplateProjectView(): ProjectView {
    // The cast below is a hard as, unlike the safe as? in readProjectView.
    val template = ProjectViewFileUtils.projectViewTemplate(project.rootDir, null, true)
    return PsiFileFactory
      .getInstance(project)
      .createFileFromText(".bazelproject", ProjectViewLanguage, template)
      .let { it as ProjectViewPsiFile }
      .let { ProjectView.Companion.fromProjectViewPsiFile(it) }
  }

  /**
   * Example: with a missing custom path and both ".ls.bazelproject" and "lsp.bazelproject" in the
   * root, ".ls.bazelproject" wins because it comes earlier in the list.
   */
  private fun resolveProjectView(): ProjectView {
    val projectRoot = project.rootDir.toNioPath()
    // TODO refresh found if custom?
    val path = (customProjectViewPath?.takeIf { it.exists() }
                ?: PROJECT_VIEW_FILE_NAMES.firstOrNull { projectRoot.resolve(it).exists() }?.let { projectRoot.resolve(it) })
    LOG.info("Using ${path?.toAbsolutePath()?.pathString ?: "<default>"} project view file.")
    // without a project view file, a template project view is used
    @Suppress("RAW_RUN_BLOCKING")
    return runBlockingMaybeCancellable {
      // A path that exists but does not parse to a project view also ends in the template.
      path?.let { readProjectView(it) } ?: createTemplateProjectView()
    }
  }

  companion object {
    private val LOG = Logger.getInstance(ProjectViewServiceImpl::class.java)

    /**
     * List order is the lookup priority used by resolveProjectView.
     */
    @NlsSafe
    private val PROJECT_VIEW_FILE_NAMES = listOf(
      "__ci.bazelproject",
      ".ls.bazelproject",
      "lsp.bazelproject",
      "ultimate.bazelproject",
      "community.bazelproject",
      "analyzer.bazelproject",
    )

    val projectViewFileNames get() = PROJECT_VIEW_FILE_NAMES

    internal fun templateProjectViewOf(service: ProjectViewServiceImpl): ProjectView = service.createTemplateProjectView()

    internal fun readProjectViewOf(service: ProjectViewServiceImpl, path: Path): ProjectView? = service.readProjectView(path)
  }
}
