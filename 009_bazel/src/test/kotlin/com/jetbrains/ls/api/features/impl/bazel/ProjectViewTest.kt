/*
 * Tests project view handling against a temporary Bazel root: the loader's errors, which default
 * file the resolver picks, and what the service's state holds after loading a custom file, falling
 * back to a template or rejecting bad text. Each service test first builds a project whose context
 * has an empty entity storage and the temporary directory as root, then casts the service to its
 * implementation to set paths and trigger reloads, reading the outcome from projectViewState.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.workspace.storage.MutableEntityStorage
import org.jetbrains.bazel.workspacemodel.entities.BazelProjectEntitySource
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import kotlin.io.path.writeText
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.jetbrains.bazel.languages.projectview.ProjectView
import org.jetbrains.bazel.languages.projectview.ProjectViewService
import org.jetbrains.bazel.languages.projectview.directories
import org.jetbrains.bazel.languages.projectview.targets
import org.jetbrains.bazel.sync.environment.projectCtx
import org.junit.jupiter.api.Nested
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ProjectViewTest {
    /**
     * JUnit gives each test a fresh directory, so view files written by one test are not seen by
     * another.
     */
    @TempDir
    lateinit var root: Path

    /** A project whose Bazel root is [root], as an import leaves it. */
    private fun projectAtRoot(): BazelTestProject {
        val project = BazelTestProject()
        val context = project.projectCtx as LSBazelProjectContextService
        context.pushStorage(MutableEntityStorage.create(), BazelProjectEntitySource)
        // The service tests write view files under root and expect them to be found, which relies
        // on the context's root being this directory.
        context._projectRootDir = VirtualFileManager.getInstance().findFileByNioPath(root)
        return project
    }

    /**
     * The comment line must be skipped by the parser: a service test below expects the directories
     * to be exactly app and lib.
     */
    private val viewText = """
        # the app and its library
        directories:
          app
          lib
        targets:
          //app:app
        """.trimIndent()

    @Nested
    inner class Loading {
        @Test
        fun `a missing project view file fails to load`() {
            val project = projectAtRoot()
            assertFailsWith<NoSuchFileException> {
                // An absent path fails with the file system's exception rather than giving an
                // empty view.
                runBlocking { ProjectViewLoader(root.resolve("absent.bazelproject"), ProjectViewService.getInstance(project) as ProjectViewServiceImpl).load() }
            }
        }

        @Test
        fun `a malformed project view file fails to load and names the file`() {
            // The third line is unindented text that is not a section header, and loading has to
            // fail on it.
            val file = root.resolve("bad.bazelproject").apply { writeText("directories:\n  app\nthis is not a section\n") }
            val project = projectAtRoot()
            val error = assertFailsWith<IllegalStateException> {
                runBlocking { ProjectViewLoader(file, ProjectViewService.getInstance(project) as ProjectViewServiceImpl).load() }
            }
            // The error message must include the file's full path, not only the parse problem.
            assertTrue(error.message!!.contains(file.toString()))
        }
    }

    @Nested
    inner class Resolving {
        @Test
        fun `the first default project view name found under the root is chosen`() {
            root.resolve("lsp.bazelproject").writeText(viewText)
            root.resolve(".ls.bazelproject").writeText(viewText)
            val result = ProjectViewResolverImpl().resolve(root)
            // Both default names exist, and the resolver is expected to take .ls.bazelproject,
            // given relative to the workspace root.
            assertEquals(Path.of(".ls.bazelproject"), result.projectViewPath)
            assertEquals(root, result.workspaceRoot)
            assertEquals(false, result.shouldReload())
        }

        @Test
        fun `a workspace without a project view file resolves to none`() {
            assertNull(ProjectViewResolverImpl().resolve(root).projectViewPath)
        }

        @Test
        fun `the service reads its custom project view file`() {
            val project = projectAtRoot()
            val service = ProjectViewService.getInstance(project) as ProjectViewServiceImpl
            service.customProjectViewPath = root.resolve("custom.bazelproject").apply { writeText(viewText) }
            // The state starts empty, so this call loads the custom file.
            runBlocking { service.reloadProjectViewIfEmpty() }
            assertEquals(listOf("app", "lib"), service.projectViewState.value.directories)
        }

        @Test
        fun `a missing custom file falls back to the default names, then to the template`() {
            val project = projectAtRoot()
            val service = ProjectViewService.getInstance(project) as ProjectViewServiceImpl
            service.customProjectViewPath = root.resolve("absent.bazelproject")
            // Neither the custom file nor any default name exists, so the state falls back to the
            // template, whose only directory is '.'.
            runBlocking { service.forceReparseCurrentProjectViewFiles() }
            assertEquals(listOf("."), service.projectViewState.value.directories)

            root.resolve("lsp.bazelproject").writeText(viewText)
            // A forced reparse resolves the file anew, so the default file written after the first
            // reparse replaces the template.
            runBlocking { service.forceReparseCurrentProjectViewFiles() }
            assertEquals(listOf("//app:app"), service.projectViewState.value.targets)
        }

        @Test
        fun `a malformed project view file is not taken by the service`() {
            val project = projectAtRoot()
            val service = ProjectViewService.getInstance(project) as ProjectViewServiceImpl
            // The targets header lacks its colon.
            root.resolve("lsp.bazelproject").writeText("targets\n  //app:app\n")
            assertFailsWith<IllegalArgumentException> { runBlocking { service.forceReparseCurrentProjectViewFiles() } }
            // After the failed parse the state stays empty instead of holding a partial view.
            assertEquals(ProjectView.EMPTY, service.projectViewState.value)
        }
    }
}
