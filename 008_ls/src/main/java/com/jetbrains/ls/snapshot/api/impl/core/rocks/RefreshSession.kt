/*
 * Brings a cached tree snapshot up to date with the live indexable file tree, one task at a time.
 * A caller seeds the work with RefreshRoots and passes each task to perform, which sends tree,
 * index, id-mapping and watch updates through the given Transaction and returns follow-up tasks
 * for subdirectories and removals. Regular directories are skipped or narrowed by comparing each
 * node's ownEpoch and recEpoch against sinceEpoch, while directories reached through
 * RefreshArchiveDirectory are re-listed in full whenever reached. Earlier state is read from cache
 * and current state from fileTree. A removed directory is split into a PruneChildren pass for
 * files and nested watches and a purge pass for the directory nodes.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TreeSnapshot.MetaHash

/**
 * A node counts as changed when its ownEpoch (the node itself) or recEpoch (something below it) is
 * greater than sinceEpoch. With initial set, every regular directory met in refreshChild or
 * refreshEntry is watched whether or not it is new, and nothing is ever unwatched; otherwise
 * watches change only when a directory appears, disappears or changes kind.
 */
internal class RefreshSession(
    private val fileTree: IndexableFileTree,
    private val sinceEpoch: TreeSnapshot.Epoch,
    private val cache: TreeSnapshot,
    private val initial: Boolean,
) {
    /**
     * Unit of work handed to perform; the returned tasks are the next units, and the order they
     * run in is up to the caller.
     */
    sealed interface RefreshTask

    /**
     * Entry task, starting at the snapshot's root node; the other task kinds except CleanupTask
     * are private and only arise from perform's results.
     */
    data object RefreshRoots : RefreshTask

    /**
     * Marks the deleting tasks PurgeChildren and PurgeDirectory; perform returns no follow-ups for
     * them.
     */
    sealed interface CleanupTask : RefreshTask

    /**
     * Regular directory for refreshDirectoryIfChanged. directoryMeta is already resolved, possibly
     * inherited; newFile marks a directory just added, whose cached children are not read.
     */
    private data class RefreshRegularDirectory(
        val directoryUrl: FileUrl,
        val directoryNode: TreeSnapshot.Node,
        val directoryMeta: IndexableFileTree.Meta?,
        val newFile: Boolean,
    ) : RefreshTask

    /**
     * Archive directory to re-list in full through refreshDirectory; directoryMeta applies only
     * when the directory has no meta of its own.
     */
    private data class RefreshArchiveDirectory(
        val directoryUrl: FileUrl,
        val directoryNode: TreeSnapshot.Node,
        val directoryMeta: IndexableFileTree.Meta?,
        val newFile: Boolean,
    ) : RefreshTask

    /**
     * Drops the files below a directory and recurses into its subdirectories; watchableDirectories
     * says whether nested directories get unwatched.
     */
    private data class PruneChildren(
        val directoryUrl: FileUrl,
        val directoryId: FileId,
        val watchableDirectories: Boolean,
    ) : RefreshTask

    private data class PurgeChildren(
        val directoryUrl: FileUrl,
        val directoryId: FileId,
    ) : CleanupTask

    /**
     * Like PurgeChildren, then also removes the directory itself, addressed in the tree by
     * parentId and childName.
     */
    private data class PurgeDirectory(
        val parentId: FileId,
        val childName: String,
        val directoryId: FileId,
        val directoryUrl: FileUrl,
    ) : CleanupTask

    /**
     * perform sends its tree, index, watch and id-mapping updates through these four members.
     */
    data class Transaction(
        val treeUpdater: TreeSnapshot.UpdateBatch,
        val indexUpdater: IndexUpdater,
        val watcher: DirectoryWatcher,
        val mappingBuilder: FileIdMapping.Builder
    )

    /**
     * Dispatches one task and returns what it spawns; nothing recurses here, so the caller must
     * feed the results back in until none remain.
     */
    fun perform(task: RefreshTask, transaction: Transaction): List<RefreshTask> {
        return when (task) {
            is RefreshRegularDirectory -> refreshDirectoryIfChanged(task.directoryUrl, task.directoryNode, task.newFile, transaction, task.directoryMeta)
            is PruneChildren -> pruneChildren(task.directoryUrl, task.directoryId, task.watchableDirectories, transaction)
            is PurgeDirectory -> {
                // Nested directories go first, then the directory's own mapping and its entry
                // under parentId. Its files are not touched here; removeCachedChild emits a
                // PruneChildren task for them.
                purgeChildren(task.directoryUrl, task.directoryId, transaction)
                transaction.mappingBuilder.remove(task.directoryUrl, task.directoryId)
                transaction.treeUpdater.removeChild(task.parentId, task.childName)
                emptyList()
            }
            is PurgeChildren -> {
                // The node stays because it now stands for a file; only its former subdirectories
                // are removed.
                purgeChildren(task.directoryUrl, task.directoryId, transaction)
                emptyList()
            }
            is RefreshArchiveDirectory -> refreshDirectory(task.directoryUrl, task.directoryNode, task.directoryMeta, task.newFile, transaction)
            RefreshRoots -> refreshRoots(transaction)
        }
    }

    /**
     * Refreshes one archive directory with no epoch check. Listed children with attributes go to
     * refreshArchiveChild; those without attributes but with a cached node are removed. Removals
     * pass watchableDirectory = false, so nothing inside an archive is unwatched.
     */
    private fun refreshDirectory(
        directoryUrl: FileUrl,
        directoryNode: TreeSnapshot.Node,
        parentMeta: IndexableFileTree.Meta?,
        newFile: Boolean,
        transaction: Transaction,
    ): List<RefreshTask> {
        return buildList {
            // A directory's own meta wins; otherwise the meta handed down applies, and that value
            // is what its children inherit.
            val directoryMeta = fileTree.meta(directoryUrl) ?: parentMeta
            transaction.indexUpdater.updateDir(directoryNode.id, directoryUrl, directoryMeta, newFile)

            val children = fileTree.indexableChildren(directoryUrl)
            // Each listed child is removed from this map, so whatever remains exists only in the
            // snapshot. Example: cached {a, b}, listed {a, c}: a is compared, c is added, and b is
            // left for the deletion loop below.
            val cachedChildren = if (newFile) HashMap<String, TreeSnapshot.Node>() else cache.cachedChildren(directoryNode.id)
            children.forEach { childUrl ->
                val childName = childUrl.name
                val cachedChild = cachedChildren.remove(childName)
                val actualAttributes = fileTree.attributes(childUrl)
                // A listed child with no attributes and no cached node matches neither branch and
                // is ignored.
                if (actualAttributes == null && cachedChild != null) {
                    // child deleted
                    val refreshChildTasks = removeCachedChild(directoryNode.id, childUrl, childName, cachedChild, watchableDirectory = false, transaction)
                    addAll(refreshChildTasks)
                } else if (actualAttributes != null) {
                    // child added or updated
                    val refreshChildTasks = refreshArchiveChild(directoryNode, childUrl, childName, actualAttributes, cachedChild, transaction, directoryMeta)
                    addAll(refreshChildTasks)
                }
            }
            cachedChildren.forEach { (childName, cachedChild) ->
                val childUrl = directoryUrl.child(childName)
                // child deleted
                val refreshChildTasks = removeCachedChild(directoryNode.id, childUrl, childName, cachedChild, watchableDirectory = false, transaction)
                addAll(refreshChildTasks)
            }
        }
    }

    /**
     * Reconciles one child of a regular directory with its cached node. The node is written
     * through addOrUpdateNode, then the case is chosen from old and new kind: added, directory
     * kept, directory turned file, file turned directory, or file kept.
     */
    private fun refreshChild(
        directoryNode: TreeSnapshot.Node,
        actualChildUrl: FileUrl,
        cachedChild: TreeSnapshot.Node?,
        childName: String,
        watchableDirectories: Boolean,
        transaction: Transaction,
        directoryMeta: IndexableFileTree.Meta?,
    ): List<RefreshTask> {
        val actualAttributes = fileTree.attributes(actualChildUrl)

        return if (actualAttributes == null && cachedChild != null) {
            // child deleted
            removeCachedChild(directoryNode.id, actualChildUrl, childName, cachedChild, watchableDirectories, transaction)
        } else if (actualAttributes == null) {
            // Listed but without attributes and absent from the snapshot: nothing to add or
            // remove.
            emptyList()
        } else {
            val childMeta = fileTree.meta(actualChildUrl) ?: directoryMeta
            val updatedNode = addOrUpdateNode(cachedChild, directoryNode, childName, actualAttributes, childMeta, transaction)
            // The !initial checks below keep later passes from repeating this watch and limit them
            // to directories whose kind or presence changed.
            if (actualAttributes.isDir && initial && watchableDirectories) {
                transaction.watcher.watchDirectory(actualChildUrl)
            }
            if (cachedChild == null) {
                // child added
                transaction.mappingBuilder.put(actualChildUrl, updatedNode.id, actualAttributes.isDir)

                if (actualAttributes.isDir) {
                    if (!initial && watchableDirectories) {
                        transaction.watcher.watchDirectory(actualChildUrl)
                    }
                    listOf(RefreshRegularDirectory(actualChildUrl, updatedNode, childMeta, true))
                } else {
                    transaction.indexUpdater.updateFile(updatedNode.id, actualChildUrl, childMeta, true)
                    emptyList()
                }
            } else if (cachedChild.isDir && actualAttributes.isDir) {
                // child updated
                if (sinceEpoch < cachedChild.recEpoch) {
                    // A directory that kept its kind is descended into only when something below
                    // it changed after sinceEpoch.
                    listOf(RefreshRegularDirectory(actualChildUrl, updatedNode, childMeta, false))
                } else {
                    emptyList()
                }
            } else if (cachedChild.isDir) {
                // child dir became non-dir
                transaction.mappingBuilder.put(actualChildUrl, updatedNode.id, false)
                // The node keeps its id but is now mapped and indexed as a file. PruneChildren
                // drops its old files and nested watches, PurgeChildren its nested directory
                // nodes.
                transaction.indexUpdater.updateFile(updatedNode.id, actualChildUrl, childMeta)

                if (!initial && watchableDirectories) {
                    transaction.watcher.unwatchDirectory(actualChildUrl)
                }
                listOf(
                    PruneChildren(actualChildUrl, updatedNode.id, watchableDirectories),
                    PurgeChildren(actualChildUrl, updatedNode.id),
                )
            } else if (actualAttributes.isDir) {
                // child file became a dir
                transaction.mappingBuilder.put(actualChildUrl, updatedNode.id, true)
                // The id was indexed as a file, so that entry is removed; newFile = false makes
                // the follow-up read cached children from the snapshot.
                transaction.indexUpdater.removeFile(updatedNode.id)

                if (!initial && watchableDirectories) {
                    transaction.watcher.watchDirectory(actualChildUrl)
                }
                listOf(RefreshRegularDirectory(actualChildUrl, updatedNode, childMeta, false))
            } else {
                // file updated
                val modTimeChanged = actualAttributes.timestamp != cachedChild.timestamp
                // A missing meta counts as hash 0, matching what addOrUpdateNode stores, so a file
                // with no meta before and after compares equal.
                val metaChanged = cachedChild.metaHash != MetaHash(childMeta?.hash ?: 0)
                if (modTimeChanged || metaChanged) {
                    transaction.indexUpdater.updateFile(updatedNode.id, actualChildUrl, childMeta)
                }
                emptyList()
            }
        }
    }

    /**
     * Refreshes a regular directory using epochs; updateDir always runs. If its own listing
     * changed, fileTree is listed and matched against cached children by name; if only something
     * deeper changed, cached children are walked without listing; otherwise no follow-ups.
     * Children are handled with watchableDirectories = true.
     */
    private fun refreshDirectoryIfChanged(
        directoryUrl: FileUrl,
        directoryNode: TreeSnapshot.Node,
        newFile: Boolean,
        transaction: Transaction,
        directoryMeta: IndexableFileTree.Meta?,
    ): List<RefreshTask> {
        transaction.indexUpdater.updateDir(directoryNode.id, directoryUrl, directoryMeta, newFile)
        // Example: with sinceEpoch 5, ownEpoch 7 re-lists; ownEpoch 5 with recEpoch 9 takes the
        // recursive branch; both at 5 or below returns nothing.
        if (sinceEpoch < directoryNode.ownEpoch) {
            // directory contents changed
            val children = fileTree.indexableChildren(directoryUrl)
            val cachedChildren = if (newFile) HashMap<String, TreeSnapshot.Node>() else cache.cachedChildren(directoryNode.id)
            return buildList {
                children.forEach { actualChildUrl ->
                    val childName = actualChildUrl.name
                    val cachedChild = cachedChildren.remove(childName)
                    // An unchanged cached child keeps its node as is; only a directory with later
                    // changes beneath it gets a follow-up, carrying the cached node.
                    if (cachedChild != null && sinceEpoch >= cachedChild.ownEpoch) {
                        // child not changed by itself
                        if (cachedChild.isDir && sinceEpoch < cachedChild.recEpoch) {
                            // directory contents changed
                            val childMeta = fileTree.meta(actualChildUrl) ?: directoryMeta
                            add(RefreshRegularDirectory(actualChildUrl, cachedChild, childMeta, false))
                        } else {
                            // file or directory contents not changed
                        }
                    } else {
                        // child changed by itself or doesn't have an old version
                        val refreshChildTasks = refreshChild(directoryNode, actualChildUrl, cachedChild, childName, watchableDirectories = true, transaction, directoryMeta)
                        addAll(refreshChildTasks)
                    }
                }
                // Names left here were cached but are no longer listed, so they are removed.
                cachedChildren.forEach { (childName, cachedChild) ->
                    val childUrl = directoryUrl.child(childName)
                    // child deleted
                    val refreshChildTasks = removeCachedChild(directoryNode.id, childUrl, childName, cachedChild, watchableDirectory = true, transaction)
                    addAll(refreshChildTasks)
                }
            }
        } else if (sinceEpoch < directoryNode.recEpoch) {
            // directory contents changed recursively
            val cachedChildren = cache.cachedChildren(directoryNode.id)
            // Cached children are assumed still present; one with a later ownEpoch goes through
            // refreshChild, which also removes it when its attributes are gone.
            return buildList {
                cachedChildren.forEach { (childName, cachedChild) ->
                    val actualChildUrl = directoryUrl.child(childName)
                    if (sinceEpoch < cachedChild.ownEpoch) {
                        // directory child directly changed
                        val refreshChildTasks = refreshChild(directoryNode, actualChildUrl, cachedChild, childName, watchableDirectories = true, transaction, directoryMeta)
                        addAll(refreshChildTasks)
                    } else {
                        if (cachedChild.isDir && sinceEpoch < cachedChild.recEpoch) {
                            // directory child contents changed
                            val childMeta = fileTree.meta(actualChildUrl) ?: directoryMeta
                            add(RefreshRegularDirectory(actualChildUrl, cachedChild, childMeta, false))
                        }
                    }
                }
            }
        } else {
            // nothing changed recursively
            return emptyList()
        }
    }

    /**
     * Starts at the snapshot's root node, whose children are roots keyed by full URL string rather
     * than by name. The same three-way epoch split as refreshDirectoryIfChanged applies, with each
     * root handled by refreshEntry or removeCachedChild; archive-schema roots are never watched or
     * unwatched.
     */
    private fun refreshRoots(transaction: Transaction): List<RefreshTask> {
        val root = cache.rootNode()
        return if (sinceEpoch < root.ownEpoch) {
            // roots changed
            buildList {
                val cachedRoots = cache.cachedChildren(root.id)
                val actualRoots = fileTree.roots()
                actualRoots.forEach { actualRootUrl ->
                    val cachedRoot = cachedRoots.remove(actualRootUrl.url)
                    // A root missing from the snapshot is added only when fileTree reports
                    // attributes for it.
                    if (cachedRoot == null) {
                        // root added
                        val actualAttributes = fileTree.attributes(actualRootUrl)
                        if (actualAttributes != null) {
                            addAll(refreshEntry(root, actualRootUrl, actualAttributes, cachedRoot, transaction))
                        }
                    } else if (sinceEpoch < cachedRoot.ownEpoch) {
                        // root changed
                        val actualAttributes = fileTree.attributes(actualRootUrl)
                        if (actualAttributes == null) {
                            // root deleted
                            addAll(
                                removeCachedChild(
                                    root.id,
                                    actualRootUrl,
                                    actualRootUrl.url,
                                    cachedRoot,
                                    watchableDirectory = !isArchiveSchema(actualRootUrl.schema),
                                    transaction
                                )
                            )
                        } else {
                            // root updated or root contents changed
                            addAll(refreshEntry(root, actualRootUrl, actualAttributes, cachedRoot, transaction))
                        }
                    } else {
                        // An unchanged root is descended into only as a regular directory with
                        // changes beneath it; unchanged archive roots get no follow-up, since
                        // refreshEntry re-walks them only on a new timestamp.
                        if (!isArchiveSchema(actualRootUrl.schema) && cachedRoot.isDir && sinceEpoch < cachedRoot.recEpoch) {
                            // directory contents changed
                            val meta = fileTree.meta(actualRootUrl)
                            add(RefreshRegularDirectory(actualRootUrl, cachedRoot, meta, false))
                        }
                    }
                }
                // Roots left here are gone from fileTree.roots(); their FileUrl is rebuilt from
                // the stored key.
                cachedRoots.forEach { (rootUrl, cachedRoot) ->
                    // root deleted
                    val actualRootUrl = FileUrl.fromUrl(rootUrl)
                    addAll(
                        removeCachedChild(
                            root.id,
                            actualRootUrl,
                            rootUrl,
                            cachedRoot,
                            watchableDirectory = !isArchiveSchema(actualRootUrl.schema),
                            transaction
                        )
                    )
                }
            }
        } else if (sinceEpoch < root.recEpoch) {
            // some roots changed
            val cachedRoots = cache.cachedChildren(root.id)
            buildList {
                cachedRoots.forEach { (rootUrl, cachedRoot) ->
                    val actualRootUrl = FileUrl.fromUrl(rootUrl)
                    if (sinceEpoch < cachedRoot.ownEpoch) {
                        // root changed
                        val actualAttributes = fileTree.attributes(actualRootUrl)
                        if (actualAttributes == null) {
                            // root deleted
                            addAll(removeCachedChild(root.id, actualRootUrl, rootUrl, cachedRoot, watchableDirectory = !isArchiveSchema(actualRootUrl.schema), transaction))
                        } else {
                            // root updated or root contents changed
                            addAll(refreshEntry(root, actualRootUrl, actualAttributes, cachedRoot, transaction))
                        }
                    } else {
                        if (!isArchiveSchema(actualRootUrl.schema) && cachedRoot.isDir && sinceEpoch < cachedRoot.recEpoch) {
                            // directory contents changed
                            val meta = fileTree.meta(actualRootUrl)
                            add(RefreshRegularDirectory(actualRootUrl, cachedRoot, meta, false))
                        }
                    }
                }
            }
        } else {
            // nothing changed
            emptyList()
        }
    }

    /**
     * Roots with these schemas are walked through RefreshArchiveDirectory and never watched.
     */
    private fun isArchiveSchema(schema: String) =
        schema == "zip" || schema == "jar" || schema == "jrt"

    /**
     * Tears down the files of a removed or retyped directory one level per task: cached files are
     * dropped from mapping, index and tree, and each cached subdirectory is unwatched when allowed
     * and gets its own PruneChildren. Subdirectory nodes are left for purgeChildren.
     */
    private fun pruneChildren(directoryUrl: FileUrl, directoryId: FileId, watchableDirectories: Boolean, transaction: Transaction): List<RefreshTask> {
        return buildList {
            val cachedChildren = cache.cachedChildren(directoryId)
            cachedChildren.forEach { (childName, cachedChild) ->
                val childUrl = directoryUrl.child(childName)
                if (cachedChild.isDir) {
                    if (!initial && watchableDirectories) {
                        transaction.watcher.unwatchDirectory(childUrl)
                    }
                    add(PruneChildren(childUrl, cachedChild.id, watchableDirectories))
                } else {
                    transaction.mappingBuilder.remove(childUrl, cachedChild.id)
                    transaction.indexUpdater.removeFile(cachedChild.id)
                    transaction.treeUpdater.removeChild(directoryId, childName)
                }
            }
        }
    }

    /**
     * Removes the directory nodes below directoryId from mapping and tree, walking the cached
     * snapshot. directoryChildRemovals lists one directory's immediate subdirectories, and
     * postorderTraversal expands each entry through it. The node at directoryId itself is not
     * removed here.
     */
    private fun purgeChildren(directoryUrl: FileUrl, directoryId: FileId, transaction: Transaction) {
        data class ChildRemoval(
            val parentId: FileId,
            val childName: String,
            val childId: FileId,
            val childUrl: FileUrl,
        )

        // only subdirectories are collected, files are left to pruneChildren
        fun directoryChildRemovals(
            directoryUrl: FileUrl,
            directoryId: FileId,
        ): List<ChildRemoval> {
            val cachedChildren = cache.cachedChildren(directoryId)
            val result = mutableListOf<ChildRemoval>()
            cachedChildren.forEach { (childName, child) ->
                if (child.isDir) {
                    result += ChildRemoval(directoryId, childName, child.id, directoryUrl.child(childName))
                }
            }
            return result
        }

        val removeChildren = postorderTraversal(directoryChildRemovals(directoryUrl, directoryId)) { removeChild ->
            directoryChildRemovals(removeChild.childUrl, removeChild.childId)
        }
        // Each entry carries parent id and name because the tree's removeChild is addressed by
        // parent and child name.
        for (removeChild in removeChildren) {
            transaction.mappingBuilder.remove(removeChild.childUrl, removeChild.childId)
            transaction.treeUpdater.removeChild(removeChild.parentId, removeChild.childName)
        }
    }

    /**
     * Root counterpart of refreshChild: the node name is the root's full URL string, meta is the
     * root's own with nothing inherited, and archive-schema roots branch to
     * RefreshArchiveDirectory instead of regular directory handling and watching.
     */
    private fun refreshEntry(
        parentNode: TreeSnapshot.Node,
        actualRootUrl: FileUrl,
        actualAttributes: IndexableFileTree.Attributes,
        cachedNode: TreeSnapshot.Node?,
        transaction: Transaction,
    ): List<RefreshTask> {
        val isArchiveSchema = isArchiveSchema(actualRootUrl.schema)
        val meta = fileTree.meta(actualRootUrl)
        val updatedNode = addOrUpdateNode(cachedNode, parentNode, actualRootUrl.url, actualAttributes, meta, transaction)
        if (actualAttributes.isDir && initial && !isArchiveSchema) {
            transaction.watcher.watchDirectory(actualRootUrl)
        }
        return if (cachedNode == null) {
            // root added
            transaction.mappingBuilder.put(actualRootUrl, updatedNode.id, actualAttributes.isDir)

            // An archive root goes to RefreshArchiveDirectory whether or not it is reported as a
            // directory; the mapping still records the reported isDir.
            if (isArchiveSchema) {
                listOf(RefreshArchiveDirectory(actualRootUrl, updatedNode, meta, true))
            } else if (actualAttributes.isDir) {
                if (!initial) {
                    transaction.watcher.watchDirectory(actualRootUrl)
                }
                listOf(RefreshRegularDirectory(actualRootUrl, updatedNode, meta, true))
            } else {
                transaction.indexUpdater.updateFile(updatedNode.id, actualRootUrl, meta, true)
                emptyList()
            }
        } else if (cachedNode.isDir && actualAttributes.isDir) {
            // root updated
            if (isArchiveSchema && cachedNode.timestamp != actualAttributes.timestamp) {
                // An archive root is re-walked only when its timestamp differs; a regular
                // directory root only when something below it changed after sinceEpoch.
                listOf(RefreshArchiveDirectory(actualRootUrl, updatedNode, meta, false))
            } else if (!isArchiveSchema && sinceEpoch < cachedNode.recEpoch) {
                listOf(RefreshRegularDirectory(actualRootUrl, updatedNode, meta, false))
            } else {
                emptyList()
            }
        } else if (cachedNode.isDir) {
            // root dir became non-dir
            transaction.mappingBuilder.put(actualRootUrl, updatedNode.id, false)
            transaction.indexUpdater.updateFile(updatedNode.id, actualRootUrl, meta)

            if (!initial && !isArchiveSchema) {
                transaction.watcher.unwatchDirectory(actualRootUrl)
            }
            listOf(
                PruneChildren(actualRootUrl, updatedNode.id, watchableDirectories = !isArchiveSchema),
                PurgeChildren(actualRootUrl, updatedNode.id),
            )
        } else if (actualAttributes.isDir) {
            // root file became a dir
            transaction.mappingBuilder.put(actualRootUrl, updatedNode.id, true)
            transaction.indexUpdater.removeFile(updatedNode.id)

            if (!initial && !isArchiveSchema) {
                transaction.watcher.watchDirectory(actualRootUrl)
            }
            listOf(RefreshRegularDirectory(actualRootUrl, updatedNode, meta, false))
        } else {
            // file updated
            if (actualAttributes.timestamp != cachedNode.timestamp) {
                // Only the timestamp decides here; a changed meta hash alone does not re-index a
                // root file.
                transaction.indexUpdater.updateFile(updatedNode.id, actualRootUrl, meta)
            }
            emptyList()
        }
    }

    /**
     * Reconciles one archive entry with the same kind cases as refreshChild but without epochs or
     * watching. A directory that stays a directory is always re-walked, so an archive refresh
     * covers its whole subtree, and a file is re-indexed only when its timestamp changed.
     */
    private fun refreshArchiveChild(
        parentNode: TreeSnapshot.Node,
        actualChildUrl: FileUrl,
        childName: String,
        actualAttributes: IndexableFileTree.Attributes,
        cachedNode: TreeSnapshot.Node?,
        transaction: Transaction,
        directoryMeta: IndexableFileTree.Meta?,
    ): List<RefreshTask> {
        val meta = fileTree.meta(actualChildUrl) ?: directoryMeta
        val updatedNode = addOrUpdateNode(cachedNode, parentNode, childName, actualAttributes, meta, transaction)
        return if (cachedNode == null) {
            // child added
            transaction.mappingBuilder.put(actualChildUrl, updatedNode.id, actualAttributes.isDir)

            if (actualAttributes.isDir) {
                listOf(RefreshArchiveDirectory(actualChildUrl, updatedNode, meta, true))
            } else {
                transaction.indexUpdater.updateFile(updatedNode.id, actualChildUrl, meta, true)
                emptyList()
            }
        } else if (cachedNode.isDir && actualAttributes.isDir) {
            // child updated
            listOf(RefreshArchiveDirectory(actualChildUrl, updatedNode, meta, false))
        } else if (cachedNode.isDir) {
            // child dir became non-dir
            transaction.mappingBuilder.put(actualChildUrl, updatedNode.id, false)
            transaction.indexUpdater.updateFile(updatedNode.id, actualChildUrl, meta)

            listOf(
                PruneChildren(actualChildUrl, updatedNode.id, watchableDirectories = false),
                PurgeChildren(actualChildUrl, updatedNode.id),
            )
        } else if (actualAttributes.isDir) {
            // child file became a dir
            transaction.mappingBuilder.put(actualChildUrl, updatedNode.id, true)
            // The id was indexed as a file; that entry is dropped before the directory is walked.
            transaction.indexUpdater.removeFile(updatedNode.id)
            listOf(RefreshArchiveDirectory(actualChildUrl, updatedNode, meta, false))
        } else {
            // file updated
            if (actualAttributes.timestamp != cachedNode.timestamp) {
                transaction.indexUpdater.updateFile(updatedNode.id, actualChildUrl, meta)
            }
            emptyList()
        }
    }

    /**
     * Returns the node to use for a child. A missing cached node is added with FileId.NULL as its
     * id argument; a cached node with matching kind and timestamp is returned without a write;
     * otherwise the child is re-added under the cached id with the new kind, timestamp and meta
     * hash. A null meta is stored as MetaHash(0).
     */
    private fun addOrUpdateNode(
        cachedNode: TreeSnapshot.Node?,
        parentNode: TreeSnapshot.Node,
        childName: String,
        actualAttributes: IndexableFileTree.Attributes,
        childMeta: IndexableFileTree.Meta?,
        transaction: Transaction,
    ): TreeSnapshot.Node = if (cachedNode == null) {
        // Both epochs come from the parent's ownEpoch. Example: a file added under a directory
        // with ownEpoch 12 is stored with epochs 12 and 12.
        transaction.treeUpdater.addChild(
            parentNode.id,
            childName,
            FileId.NULL,
            actualAttributes.isDir,
            actualAttributes.timestamp,
            parentNode.ownEpoch, parentNode.ownEpoch,
            MetaHash(childMeta?.hash ?: 0)
        )
    } else if (cachedNode.isDir == actualAttributes.isDir && cachedNode.timestamp == actualAttributes.timestamp) {
        cachedNode
    } else {
        // Epochs are carried over from the cached node, so changing kind or timestamp here does
        // not move them.
        transaction.treeUpdater.addChild(
            parentNode.id,
            childName,
            cachedNode.id,
            actualAttributes.isDir,
            actualAttributes.timestamp,
            cachedNode.ownEpoch, cachedNode.recEpoch,
            MetaHash(childMeta?.hash ?: 0)
        )
    }

    /**
     * A file is dropped from mapping, index and tree at once. A directory is handed to
     * PruneChildren for its files and nested watches and to PurgeDirectory for its directory
     * nodes, ending with itself.
     */
    private fun removeCachedChild(
        directoryId: FileId,
        childUrl: FileUrl,
        childName: String,
        cachedChild: TreeSnapshot.Node,
        watchableDirectory: Boolean,
        transaction: Transaction,
    ): List<RefreshTask> {
        return if (cachedChild.isDir) {
            // Skipped on the initial pass and whenever watchableDirectory is false, as for archive
            // content.
            if (!initial && watchableDirectory) {
                transaction.watcher.unwatchDirectory(childUrl)
            }
            listOf(
                PruneChildren(childUrl, cachedChild.id, watchableDirectory),
                PurgeDirectory(directoryId, childName, cachedChild.id, childUrl)
            )
        } else {
            transaction.mappingBuilder.remove(childUrl, cachedChild.id)
            transaction.indexUpdater.removeFile(cachedChild.id)
            transaction.treeUpdater.removeChild(directoryId, childName)
            emptyList()
        }
    }
}
