package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.roots.impl.RootIndex
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.jps.entities.SourceRootEntity
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.impl.url.VirtualFileUrlManagerImpl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.intellij.workspaceModel.core.fileIndex.impl.EmptyWorkspaceFileIndexData
import com.intellij.workspaceModel.core.fileIndex.impl.WorkspaceFileIndexData
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.fileUrl

/**
 * An immutable state of the workspace model that a project container is built from: the entities,
 * the url manager they use, the workspace file index data computed for them (NOT_INITIALIZED until
 * a project has computed it) and the order entry graph (null until computed, see
 * buildOrderEntryGraph).
 */
data class WorkspaceModelSnapshot(
    val entityStore: ImmutableEntityStorage,
    val virtualFileUrlManager: VirtualFileUrlManager,
    val workspaceFileIndexData: WorkspaceFileIndexData,
    val orderEntryGraph: RootIndex.OrderEntryGraph?,
) {
    /**
     * The innermost source root that contains [file] (or is [file]), or null when the file lies
     * outside every source root.
     */
    fun findSourceRoot(file: VirtualFile): FileUrl? {
        // Scans every source root on each call.
        val url = file.fileUrl
        // The longest url wins. With roots /p/src and /p/src/gen, a file /p/src/gen/A.java lies in
        // both and gets /p/src/gen. No roots, or none containing it, gives null.
        return entityStore.entities(SourceRootEntity::class.java)
            .map { FileUrl.fromUrl(it.url.url) }
            .filter { it.contains(url) }
            .maxByOrNull { it.url.length }
    }

    companion object {
        /** No entities, a fresh url manager, and nothing computed yet. */
        fun empty(): WorkspaceModelSnapshot = WorkspaceModelSnapshot(
            entityStore = ImmutableEntityStorage.empty(),
            virtualFileUrlManager = VirtualFileUrlManagerImpl(),
            workspaceFileIndexData = EmptyWorkspaceFileIndexData.NOT_INITIALIZED,
            orderEntryGraph = null,
        )
    }
}
