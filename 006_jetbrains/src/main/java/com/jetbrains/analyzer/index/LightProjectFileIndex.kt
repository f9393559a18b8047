/*
 * Answers every ProjectFileIndex query with a fixed result that ignores the file argument and
 * keeps no state. Every file counts as in the project, in content and in source, and none counts
 * as library, excluded, ignored, generated or test code. Lookups for modules, roots, order
 * entries, package names and unloaded module names give null or an empty collection, and the
 * iterate methods return false without calling the processor.
 */
package com.jetbrains.analyzer.index

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ContentIterator
import com.intellij.openapi.roots.OrderEntry
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.impl.RootDescriptor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileFilter
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.SdkEntity
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.jps.model.module.JpsModuleSourceRootType

class LightProjectFileIndex : ProjectFileIndex {
    override fun isInProject(file: VirtualFile): Boolean = true

    override fun isInProjectOrExcluded(file: VirtualFile): Boolean = true

    /**
     * Returns null even though isInProject answers true for the same file, so callers see project
     * files that belong to no module.
     */
    override fun getModuleForFile(file: VirtualFile): Module? = null

    override fun getModuleForFile(file: VirtualFile, honorExclusion: Boolean): Module? = null

    override fun getModulesForFile(file: VirtualFile, honorExclusion: Boolean): Set<Module> = emptySet()

    /**
     * Empty because no module or library is modelled, so no order entry can own a file.
     */
    override fun getOrderEntriesForFile(file: VirtualFile): List<OrderEntry> = emptyList()

    override fun getClassRootForFile(file: VirtualFile): VirtualFile? = null

    override fun getSourceRootForFile(file: VirtualFile): VirtualFile? = null

    override fun getContentRootForFile(file: VirtualFile): VirtualFile? = null

    override fun getContentRootForFile(file: VirtualFile, honorExclusion: Boolean): VirtualFile? = null

    override fun getPackageNameByDirectory(dir: VirtualFile): String? = null

    override fun isLibraryClassFile(file: VirtualFile): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * True for any file, so callers that branch on source versus library code take the source
     * path, consistent with every isInLibrary* method returning false.
     */
    override fun isInSource(fileOrDir: VirtualFile): Boolean = true

    override fun isInLibraryClasses(fileOrDir: VirtualFile): Boolean = false

    override fun isInLibrary(fileOrDir: VirtualFile): Boolean = false

    override fun isInLibrarySource(fileOrDir: VirtualFile): Boolean = false

    override fun isExcluded(file: VirtualFile): Boolean = false

    override fun findContainingLibraries(fileOrDir: VirtualFile): Collection<LibraryEntity> = emptyList()

    override fun findContainingSdks(fileOrDir: VirtualFile): Collection<SdkEntity> = emptyList()

    override fun isUnderIgnored(file: VirtualFile): Boolean = false

    override fun getContainingSourceRootType(file: VirtualFile): JpsModuleSourceRootType<*>? = null

    override fun isInGeneratedSources(file: VirtualFile): Boolean = false

    override fun getUnloadedModuleNameForFile(fileOrDir: VirtualFile): String? = null

    @ApiStatus.Internal
    override fun getWorkspaceContentFileSetRoot(fileOrDir: VirtualFile): VirtualFile? = null

    override fun getModuleSourceOrLibraryClassesRoot(file: VirtualFile): VirtualFile? = null

    override fun getModuleSourceOrLibraryClassesRoots(file: VirtualFile): Collection<RootDescriptor> = emptyList()

    /**
     * Returns false straight away; the processor is never invoked, so content-walking callers see
     * zero files.
     */
    override fun iterateContent(processor: ContentIterator): Boolean = false

    override fun iterateContent(processor: ContentIterator, filter: VirtualFileFilter?): Boolean = false

    override fun iterateContentUnderDirectory(dir: VirtualFile, processor: ContentIterator): Boolean = false

    override fun iterateContentUnderDirectory(dir: VirtualFile, processor: ContentIterator, customFilter: VirtualFileFilter?): Boolean = false

    override fun isInContent(fileOrDir: VirtualFile): Boolean = true

    override fun isInSourceContent(fileOrDir: VirtualFile): Boolean = true

    /**
     * Every file is treated as production source, never as test source, even though
     * isInSourceContent answers true.
     */
    override fun isInTestSourceContent(fileOrDir: VirtualFile): Boolean = false

    /**
     * False for any set of root types, including an empty set, because getContainingSourceRootType
     * reports no root type for any file.
     */
    override fun isUnderSourceRootOfType(fileOrDir: VirtualFile, rootTypes: Set<JpsModuleSourceRootType<*>>): Boolean = false
}
