/*
 * Tests the Bazel import end to end against a workspace written into a temp directory. They cover
 * detection and the plugin configuration, then the modules, dependencies, SDK, progress and
 * project context that importing a small workspace yields. Each test writes files with write and
 * runs BazelLSWorkspaceImporter through import with a BazelTestProject, then inspects the returned
 * storage. The reporter gathers status texts and standard output lines into lists that the
 * assertions read afterwards.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.DependencyScope
import com.intellij.platform.workspace.jps.entities.ModuleDependency
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.jps.entities.SdkDependency
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.jetbrains.ls.imports.api.WorkspaceImportProgressReporter
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.jetbrains.bazel.sync.environment.BazelProjectContextService
import org.jetbrains.bazel.sync.environment.projectCtx
import org.jetbrains.bazel.workspacemodel.entities.BazelProjectEntitySource
import org.junit.jupiter.api.Nested
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BazelWorkspaceImportTest {
    @TempDir
    lateinit var root: Path
    /**
     * This keeps every progressStatus text in the order reported.
     */
    private val statuses = mutableListOf<String>()
    /**
     * This keeps standard output lines, such as the read summary checked in the context test.
     */
    private val output = mutableListOf<String>()

    private val reporter = object : WorkspaceImportProgressReporter {
        override fun onUnresolvedDependency(depName: String) = Unit
        override fun onStdOutput(line: String) {
            output += line
        }
        override fun onErrorOutput(line: String) = Unit
        override fun progressStatus(text: String) {
            statuses += text
        }
    }

    private fun write(relative: String, text: String) {
        // Missing parent directories are created first, so nested paths are written in one call.
        // trimIndent strips the raw strings' common indentation, and an existing file is
        // overwritten.
        root.resolve(relative).apply { parent.createDirectories() }.writeText(text.trimIndent())
    }

    /** A small workspace: a library exporting a util library, an app using it, and the app's test. */
    private fun smallWorkspace() {
        // MODULE.bazel is one of the detector's root marker files, so this file alone makes the
        // root importable.
        write("MODULE.bazel", """module(name = "demo")""")
        // lib both depends on util and exports it, which is how app reaches util without naming
        // it.
        write("lib/BUILD.bazel", """
            # libraries of the demo
            java_library(
                name = "lib",
                srcs = glob(["src/main/java/**/*.java"]),
                exports = [":util"],
                deps = [":util"],
            )

            java_library(
                name = "util",
                srcs = ["util/com/demo/util/Strings.java"],
                visibility = ["//visibility:public"],
            )
            """)
        write("lib/src/main/java/com/demo/lib/Greeter.java", "package com.demo.lib;\nclass Greeter {}\n")
        write("lib/src/main/java/com/demo/lib/impl/Impl.java", "package com.demo.lib.impl;\nclass Impl {}\n")
        write("lib/util/com/demo/util/Strings.java", "package com.demo.util;\nclass Strings {}\n")
        // A file named just BUILD is read as well. The genrule here is the one rule that is no JVM
        // target.
        write("app/BUILD", """
            load("@rules_java//java:defs.bzl", "java_binary", "java_test")

            java_binary(
                name = "app",
                srcs = ["src/Main.java"] + glob(["src/extra/*.java"]),
                main_class = "Main",
                deps = ["//lib"],
            )

            java_test(
                name = "app_test",
                srcs = ["test/MainTest.java"],
                deps = [":app"],
            )

            genrule(name = "notes", srcs = [], outs = ["notes.txt"], cmd = "touch $@")
            """)
        write("app/src/Main.java", "class Main {}\n")
        write("app/src/extra/Extra.java", "class Extra {}\n")
        write("app/test/MainTest.java", "class MainTest {}\n")
    }

    /**
     * No default SDK path is passed, and the url manager comes from the project's own workspace
     * model.
     */
    private fun import(project: BazelTestProject = BazelTestProject()): EntityStorage? = runBlocking {
        BazelLSWorkspaceImporter.importWorkspace(project, root, null, WorkspaceModel.getInstance(project).getVirtualFileUrlManager(), reporter)
    }

    /**
     * single fails when no module, or more than one, carries the label.
     */
    private fun EntityStorage.module(label: String): ModuleEntity = entities(ModuleEntity::class.java).single { it.name == label }

    @Nested
    inner class Detection {
        @Test
        fun `a directory without a Bazel root file is not imported`() {
            // Nothing is written into root here, so the directory holds no root marker file.
            assertNull(import())
        }

        @Test
        fun `the configuration piece brings the entry and a plugin registering the import's services`() {
            val piece = BazelLanguageServerExtension.getConfiguration()
            assertEquals(listOf<Any>(bazelWorkspaceImporterEntry), piece.entries)
            val module = piece.plugins.single().contentModules.single()
            val services = module.projectContainerDescriptor.services + module.appContainerDescriptor.services
            // The count spans project and application services. When a service names no interface,
            // its implementation class stands in, so the check below still holds.
            assertEquals(11, services.size)
            for (service in services) {
                val implementation = Class.forName(service.serviceImplementation)
                val serviceInterface = service.serviceInterface?.let { Class.forName(it) } ?: implementation
                assertTrue(serviceInterface.isAssignableFrom(implementation), service.serviceImplementation)
            }
            assertTrue(services.any { it.serviceInterface == BazelProjectContextService::class.java.name })
        }
    }

    @Nested
    inner class Import {
        @Test
        fun `every JVM target becomes a module, other rules do not`() {
            smallWorkspace()
            val storage = assertNotNull(import())
            val names = storage.entities(ModuleEntity::class.java).map { it.name }.toSet()
            // Four JVM targets give four modules; the genrule notes gives none.
            assertEquals(setOf("//lib:lib", "//lib:util", "//app:app", "//app:app_test"), names)
        }

        @Test
        fun `dependencies follow deps, exports are passed on, and every module gets the JDK`() {
            smallWorkspace()
            val storage = assertNotNull(import())
            val app = storage.module("//app:app")
            val moduleDeps = app.dependencies.filterIsInstance<ModuleDependency>()
            // app lists only //lib in deps. //lib:util comes from lib's export, and flattening
            // appends it after the dependencies app already has, hence this order.
            assertEquals(listOf(ModuleId("//lib:lib"), ModuleId("//lib:util")), moduleDeps.map { it.module })
            assertTrue(moduleDeps.all { it.scope == DependencyScope.COMPILE })
            // lib names util in both deps and exports, yet it keeps a single module dependency,
            // and that one is exported.
            assertTrue(storage.module("//lib:lib").dependencies.filterIsInstance<ModuleDependency>().single().exported)

            // There is exactly one SDK entity, and every module below refers to it.
            val sdk = storage.entities(SdkEntity::class.java).single()
            assertEquals(sdk.name, app.dependencies.filterIsInstance<SdkDependency>().single().sdk.name)
            assertTrue(storage.entities(ModuleEntity::class.java).all { module -> module.dependencies.any { it is SdkDependency } })
        }

        @Test
        fun `the project context and progress tell what was imported`() {
            smallWorkspace()
            val project = BazelTestProject()
            assertNotNull(import(project))
            assertTrue(statuses.any { it.startsWith("Executing sync hooks") })
            // the server read five rules from two packages; the genrule is no JVM target
            assertTrue("Read 5 targets from 2 packages" in output, output.toString())
            // the import's storage was handed back, so the context no longer reads from it
            val context = project.projectCtx as LSBazelProjectContextService
            // runCatching turns any thrown exception into a failure, so the check needs only that
            // the read throws.
            assertTrue(runCatching { context.isBazelProject }.isFailure)
        }

        @Test
        fun `a BUILD file that does not read leaves the rest imported`() {
            smallWorkspace()
            // The closing bracket is missing, so this file does not parse.
            write("broken/BUILD", """java_library(name = "broken", srcs = ["A.java"]""")
            val storage = assertNotNull(import())
            // Four is the count smallWorkspace gives alone, so the broken package adds no module
            // and removes none.
            assertEquals(4, storage.entities(ModuleEntity::class.java).count())
        }

        @Test
        fun `repository paths applied again after a read are read back`() {
            val service = BazelRepoMappingServiceImpl(BazelTestProject())
            // After an empty storage is pushed, the map reads empty; a value set afterwards then
            // reads back unchanged.
            service.pushStorage(MutableEntityStorage.create(), BazelProjectEntitySource)
            assertEquals(emptyMap(), service.canonicalRepoNameToPath)
            service.canonicalRepoNameToPath = mapOf("repo" to root)
            assertEquals(mapOf("repo" to root), service.canonicalRepoNameToPath)
        }
    }
}
