/*
 * Builds a minimal Project for the Bazel import tests: a map from service class to instance,
 * filled once in init, and a test Application that serves only a VirtualFileManager over the local
 * disk. getService answers from the map, and any class not put there gives null. init installs the
 * Application before it builds any service, so the application is already set while the services
 * are constructed. DiskFile and the disk file system wrap java.nio paths directly, so every query
 * reads the disk at the moment it is asked.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.lang.Language
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.impl.url.VirtualFileUrlManagerImpl
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.workspaceModel.ide.impl.WorkspaceModelImpl
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.bazel.languages.projectview.ProjectViewService
import org.jetbrains.bazel.languages.projectview.base.ProjectViewLanguage
import org.jetbrains.bazel.languages.projectview.psi.ProjectViewPsiFile
import org.jetbrains.bazel.server.BazelServerService
import org.jetbrains.bazel.sync.environment.BazelProjectContextService
import org.jetbrains.bazel.workspace.BazelRepoMappingService
import org.jetbrains.bazel.workspace.WorkspaceContextProvider

/**
 * A project holding the services that bazel.xml registers, made by hand, in an application whose
 * "file" file system is the local disk. What the analyzer would give (the PSI file factory, the
 * file system) is given here in its smallest form.
 */
internal class BazelTestProject : Project {
    /**
     * Lookups match the exact class asked for. A service is found only under the key it was put
     * under, for example BazelProjectContextService, not LSBazelProjectContextService.
     */
    private val services = HashMap<Class<*>, Any>()

    init {
        // This sets a process-wide application; each new BazelTestProject sets the same object
        // again.
        ApplicationManager.setApplication(TestApplication)
        // The model starts from an empty storage with its own url manager, which the tests hand to
        // the importer.
        services[WorkspaceModel::class.java] =
            WorkspaceModelImpl(this, CoroutineScope(SupervisorJob()), ImmutableEntityStorage.empty(), VirtualFileUrlManagerImpl())
        services[PsiFileFactory::class.java] = ProjectViewFileFactory
        services[BazelProjectContextService::class.java] = LSBazelProjectContextService(this)
        services[BazelRepoMappingService::class.java] = BazelRepoMappingServiceImpl(this)
        services[BazelServerService::class.java] = BazelServerServiceImpl(this)
        services[ProjectViewService::class.java] = ProjectViewServiceImpl(this)
        services[ProjectViewResolver::class.java] = ProjectViewResolverImpl()
        services[ImportProgressTracker::class.java] = ImportProgressTracker()
        services[WorkspaceContextProvider::class.java] = WorkspaceContextProvider()
    }

    /**
     * The cast holds as long as each instance was put under a class it implements.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> getService(serviceClass: Class<T>): T? = services[serviceClass] as T?

    override fun getName(): String = "bazel-test"

    /** Makes project view files from text, as the platform does through the project view parser. */
    private object ProjectViewFileFactory : PsiFileFactory() {
        /**
         * Only project view text becomes a file; any other language gives null.
         */
        override fun createFileFromText(name: String, language: Language, text: CharSequence): PsiFile? =
            if (language == ProjectViewLanguage) ProjectViewPsiFile(null, text.toString()) else null
    }

    private object TestApplication : Application {
        /**
         * The manager knows one file system, so only "file" urls resolve.
         */
        private val fileManager = VirtualFileManagerImpl(listOf(LocalDiskFileSystem))

        @Suppress("UNCHECKED_CAST")
        override fun <T : Any?> getService(serviceClass: Class<T>): T? =
            if (serviceClass == VirtualFileManager::class.java) fileManager as T else null

        /**
         * The computation runs inline on the caller's thread, with no locking.
         */
        override fun <T : Any?> runReadAction(computation: Computable<T>): T = computation.compute()
    }

    private object LocalDiskFileSystem : VirtualFileSystem() {
        override fun getProtocol(): String = "file"

        /**
         * A path that does not exist gives null, and each lookup builds a new DiskFile.
         */
        override fun findFileByPath(path: String): VirtualFile? = Path.of(path).takeIf { it.exists() }?.let { DiskFile(it) }
    }

    private class DiskFile(private val path: Path) : VirtualFile() {
        /**
         * A root path has no file name, so the whole path serves as the name.
         */
        override fun getName(): String = path.fileName?.toString() ?: path.toString()
        override fun getFileSystem(): VirtualFileSystem = LocalDiskFileSystem
        override fun getPath(): String = path.toString()
        override fun isWritable(): Boolean = Files.isWritable(path)
        override fun isDirectory(): Boolean = path.isDirectory()
        override fun isValid(): Boolean = path.exists()
        /**
         * The parent of a root path is null.
         */
        override fun getParent(): VirtualFile? = path.parent?.let { DiskFile(it) }
        /**
         * A plain file gives an empty array, and entries come in the order listDirectoryEntries
         * returns them.
         */
        override fun getChildren(): Array<VirtualFile> =
            if (path.isDirectory()) path.listDirectoryEntries().map { DiskFile(it) }.toTypedArray() else EMPTY_ARRAY
        /**
         * The requestor and stamps are ignored, and opening the stream overwrites the file.
         */
        override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream = Files.newOutputStream(path)
        override fun contentsToByteArray(): ByteArray = Files.readAllBytes(path)
        override fun getTimeStamp(): Long = Files.getLastModifiedTime(path).toMillis()
        override fun getLength(): Long = Files.size(path)
        /**
         * Nothing is cached, so there is nothing to refresh, and postRunnable is not run.
         */
        override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) = Unit
        override fun getInputStream(): InputStream = Files.newInputStream(path)
    }
}
