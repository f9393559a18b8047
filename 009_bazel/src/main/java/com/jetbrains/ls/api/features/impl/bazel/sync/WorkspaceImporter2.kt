/*
 * Turns a resolved Bazel workspace into workspace-model entities inside a storage that the caller
 * supplies. importWorkspace gathers the JVM libraries and the distinct java homes and creates one
 * SDK entity per home. It then builds a workspace snapshot and an ImportContext and lets
 * JvmTargetEntitiesBuilder write the module and library entities. After that, exported
 * dependencies are flattened, and each Bazel-labelled module gets an SDK dependency on its
 * target's JDK. The SDK pass has to run last because it reads the modules that writeAll created.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.SimpleJavaSdkType
import com.intellij.openapi.projectRoots.impl.JavaSdkImpl
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.modifyModuleEntity
import com.intellij.platform.workspace.jps.entities.SdkDependency
import com.intellij.platform.workspace.jps.entities.SdkEntityBuilder
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.jetbrains.ls.api.core.util.createSdkEntity
import com.jetbrains.ls.api.core.util.intellijUriToLspUri
import com.jetbrains.ls.api.features.impl.bazel.ImportProgressTracker
import com.jetbrains.ls.imports.json.flattenExportedDependencies
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.isDirectory
import org.jetbrains.bazel.config.BazelFeatureFlags
import org.jetbrains.bazel.config.bazelProjectName
import org.jetbrains.bazel.config.rootDir
import org.jetbrains.bazel.languages.projectview.importIjars
import org.jetbrains.bazel.languages.projectview.projectView
import org.jetbrains.bazel.languages.projectview.testSources
import org.jetbrains.bazel.server.BazelServerFacade
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bazel.sync.workspace.languages.java.sourceRoot.DefaultJvmPackagePrefixCalculator
import org.jetbrains.bazel.sync.workspace.languages.java.sourceRoot.SourceRootOptimizationMode
import org.jetbrains.bazel.sync.workspace.snapshot.WorkspaceSnapshotBuilder
import org.jetbrains.bazel.workspace.importer.ImportContext
import org.jetbrains.bazel.workspace.importer.JvmTargetEntitiesBuilder
import org.jetbrains.bazel.workspace.importer.projectNameToJdkName
import org.jetbrains.bazel.workspace.indexAdditionalFiles.ProjectViewGlobSet
import org.jetbrains.bazel.workspacemodel.entities.bazelModuleExtension
import org.jetbrains.bsp.protocol.RawBuildTarget
import org.jetbrains.bsp.protocol.utils.extractJvmBuildTarget

/**
 * Keeps only the project. Every call writes into the storage passed to it and commits nothing
 * itself.
 */
class WorkspaceImporter2(private val project: Project) {
    /**
     * Throws if a JVM target has no javaHome or its javaHome is not a directory. Entities written
     * before the failure stay in storage.
     */
    suspend fun importWorkspace(
        workspace: BazelResolvedWorkspace,
        server: BazelServerFacade,
        storage: MutableEntityStorage,
        source: EntitySource,
    ) {
        val workspacePath = project.rootDir.toNioPath()
        val virtualFileUrlManager = WorkspaceModel.getInstance(project).getVirtualFileUrlManager()
        // distinctBy keeps the first library seen for each key, so a later target's duplicate
        // library is dropped.
        val libraries = workspace.targets
          .mapNotNull { it.extractJvmBuildTarget() }
          .flatMap { it.libraries }
          .distinctBy { it.key }

        // requireNotNull throws IllegalArgumentException. Collecting into a set means targets
        // sharing a home yield one SDK.
        val uniqueJavaHomes = workspace.targets
          .mapNotNull { it.extractJvmBuildTarget() }
          .map { requireNotNull(it.javaHome) { "javaHome is null but expected not to be null for $it" } }
          .toSet()

        // toSet keeps insertion order, so the default JDK comes from the first JVM target's home.
        // It is null when there are no JVM targets.
        val jdkName = uniqueJavaHomes.firstOrNull()?.let {
            projectNameToJdkName(project.bazelProjectName, it)
        }

        // SDK entities use the same projectNameToJdkName naming that modules later reference, so
        // the dependencies added at the end resolve to them.
        createJdkSdkEntities(uniqueJavaHomes, source, storage)

        val repoMapping = workspace.repoMapping

        val jvmPackagePrefixCalculator = DefaultJvmPackagePrefixCalculator(
            SourceRootOptimizationMode.createFromProject(project)
        )

        // Runs over the raw targets before the calculator is handed to ImportContext.
        jvmPackagePrefixCalculator.calculate(workspace.targets)

        val workspaceSnapshot = WorkspaceSnapshotBuilder.build(
            project,
            server.getWorkspaceContext(),
            repoMapping,
            workspace
        )

        // ignoredPaths is empty and progressReporter is null. Progress goes only to the Bazel
        // reporter held by ImportProgressTracker.
        val context = ImportContext(
            targets = workspaceSnapshot.targets.values,
            libraries = libraries,
            repoMapping = repoMapping,
            projectName = project.bazelProjectName,
            workspacePath = workspacePath,
            defaultJdkName = jdkName,
            ProjectViewGlobSet(workspacePath, project.projectView().testSources),
            ignoredPaths = emptySet(),
            jvmPackagePrefixCalculator = jvmPackagePrefixCalculator,
            fileToTarget = workspaceSnapshot.fileToTarget,
            virtualFileUrlManager = virtualFileUrlManager,
            importIjars = project.projectView().importIjars,
            entitySource = source,
            excludeCompiledSourceCodeInsideJars = BazelFeatureFlags.excludeCompiledSourceCodeInsideJars,
            progressReporter = null,
            bazelProgressReporter = project.service<ImportProgressTracker>().progressReporter,
        )

        val targetEntitiesBuilder = JvmTargetEntitiesBuilder(context)
        targetEntitiesBuilder.writeAll(storage)

        // Runs after writeAll, so every module dependency already exists when exports are
        // flattened.
        storage.flattenExportedDependencies()

        applyJdkNamesToModules(workspace.targets, jdkName, storage)
    }

    private fun applyJdkNamesToModules(
        targets: List<RawBuildTarget>,
        defaultJdkName: String?,
        storage: MutableEntityStorage,
    ) {
        // Maps target id strings to JDK names. For example, a target whose home is /jdk17 gets
        // projectNameToJdkName(name, /jdk17). A target with no home uses defaultJdkName, and it is
        // left out when that is null too. If ids repeat, toMap keeps the last one.
        val labelToJdkName = targets
          .filter { it.kind.isJvmTarget }
          .mapNotNull { target ->
              val jvmExtension = target.extractJvmBuildTarget()
              // targets without their own java home fall back to the default JDK
              val jdkName = jvmExtension?.javaHome?.let { projectNameToJdkName(project.bazelProjectName, it) }
                ?: defaultJdkName
                ?: return@mapNotNull null

              target.id.toString() to jdkName
          }.toMap()

        // Copying to a list first means modifying modules below doesn't change the sequence being
        // iterated.
        @Suppress("DEPRECATION")
        val moduleEntities = storage.entities(ModuleEntity::class.java).toList()

        for (module in moduleEntities) {
            val bazelModule = module.bazelModuleExtension ?: continue
            // Modules without the Bazel extension or a label are skipped and get no SDK
            // dependency.
            val label = bazelModule.label?.toLabel() ?: continue

            // The match is by string, so the module label and the target id must render to
            // identical text.
            val jdkName = labelToJdkName[label.toString()] ?: continue

            storage.modifyModuleEntity(module) {
                addSdkDependency(jdkName, this)
            }
        }
    }

    /**
     * Each home is made absolute before the directory check. A non-directory aborts the loop,
     * leaving SDKs for earlier homes already in storage.
     */
    private fun createJdkSdkEntities(javaHomes: Set<Path>, entitySource: EntitySource, storage: MutableEntityStorage) {
        javaHomes.forEach { javaHome ->
            val path = Paths.get(javaHome.toAbsolutePath().toString())
            if (path.isDirectory()) {

              val jdkName = projectNameToJdkName(project.bazelProjectName, javaHome)
              val sdkType = SimpleJavaSdkType.getInstance()
              // Every "!/" in a class root URL becomes "!/modules/" before conversion to LSP URI
              // form. Source roots get no such rewrite.
              val classUrls = JavaSdkImpl.findClasses(path, false).map { intellijUriToLspUri(it.replace("!/", "!/modules/")) }
              val sourceUrls = JavaSdkImpl.findSources(path).map { intellijUriToLspUri(it) }

              createSdkEntity(
                name = jdkName,
                type = sdkType,
                classesUrls = classUrls,
                sourcesUrls = sourceUrls,
                virtualFileUrlManager = WorkspaceModel.getInstance(project).getVirtualFileUrlManager(),
                entitySource = entitySource,
                storage = storage,
              ) { setSdkHomePath(javaHome, this) }
            } else {
              throw IllegalArgumentException("Expected a directory, got $path")
            }
        }
    }

    /**
     * The SdkId type is the SimpleJavaSdkType name, the same type createJdkSdkEntities gives the
     * SDK, so name and type both match that entity.
     */
    private fun addSdkDependency(jdkName: String, module: ModuleEntityBuilder) {
        module.dependencies.add(
          SdkDependency(
            SdkId(
              name = jdkName,
              type = SimpleJavaSdkType.getInstance().name,
            )
          )
        )
    }

    private fun setSdkHomePath(javaHome: Path, sdk: SdkEntityBuilder) {
        // The home path URL comes from the java home's file URI and is fetched or created through
        // the project's URL manager.
        sdk.homePath = WorkspaceModel.getInstance(project).getVirtualFileUrlManager().getOrCreateFromUrl(javaHome.toUri().toString())
    }
}
