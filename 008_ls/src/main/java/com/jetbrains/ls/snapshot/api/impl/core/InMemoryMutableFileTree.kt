/*
 * Keeps an editable layer over a read-only FileTree and turns the session's edits into a
 * FileTreeDiff. Created files and directories go into addedTrie and deletions into deletedTrie,
 * and every query combines these with the delegate. A move is carried out as a delete plus a
 * create, while redirectUrl records in two indexes where each moved url ended up. snapshot reads
 * those indexes to report moves wherever the destination still matches its delegate origin, then
 * sorts the remaining edits into added, modified and deleted nodes.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.FileTreeDiff
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.MutableFileTree
import com.jetbrains.analyzer.index.asInt
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlTrie
import com.jetbrains.ls.snapshot.api.impl.core.rocks.isNotEmpty

import fleet.fastutil.ints.IntOpenHashSet
import fleet.fastutil.ints.map

/**
 * It takes operations such as moving/deleting/creating files,
 * goes to the delegate (snapshot on disk) if the read operation is performed
 * on a file it doesn't hold, and produces a FileTreeDiff (snapshot) at the end of the session.
 *
 * The diff is represented as added, deleted, moved and modified nodes.
 */
class InMemoryMutableFileTree(internal val delegate: FileTree) : MutableFileTree {
    /**
     * Nodes created this session, keyed by url; a File holds its full content, and Directory marks
     * an explicitly created folder.
     */
    private val addedTrie = FileUrlTrie.empty<Node>()

    /**
     * Urls removed this session; createFile clears the mark, so a delegate url that was deleted
     * and then re-created counts as existing again.
     */
    private val deletedTrie = FileUrlTrie.empty<Unit>()

    /**
     * Maps a url that was moved away to the url it currently lives at, so resolveFile follows a
     * chain of moves with one lookup.
     */
    internal val forwardResolveIndex = FileUrlTrie.empty<FileUrl>()

    /**
     * Inverse of forwardResolveIndex: for each current url, the set of earlier urls that now
     * redirect to it. Example: after a→b and then b→c, this holds c → {a, b}.
     */
    private val reverseResolveIndex = FileUrlTrie.empty<FileUrlTrie<Unit>>()


    override fun moveFile(fileUrl: FileUrl, newUrl: FileUrl) {
        // Moving a url onto itself does nothing, which skips the existence check on newUrl that
        // would otherwise fail.
        if (fileUrl == newUrl) return

        check(exists(fileUrl)) { "FileUrl $fileUrl does not exist" }
        check(!exists(newUrl)) { "FileUrl $newUrl already exists" }

        val parentUrl = newUrl.parent
        check(parentUrl != null && exists(parentUrl)) {
            "Parent directory of $newUrl does not exist"
        }

        moveRecursively(fileUrl, newUrl)
    }

    private fun moveRecursively(oldUrl: FileUrl, newUrl: FileUrl) {
        // The redirection is recorded before the tree changes, while oldUrl still exists; each
        // recursive child call records its own redirection as well.
        redirectUrl(oldUrl, newUrl)

        if (isDirectory(oldUrl)) {
            // Children are listed before anything is created or deleted, because oldUrl no longer
            // lists them once the move is done.
            val childList = listDirectory(oldUrl)

            createDirectory(newUrl)
            for (child in childList) {
                moveRecursively(child, newUrl.child(child.name))
            }

            // Every child has been moved away by now, so this only removes the empty old
            // directory.
            deleteFile(oldUrl)
        } else {
            // Content is read before the deletion, since readFile fails once oldUrl is gone.
            readFile(oldUrl).also { deleteFile(oldUrl) }.also { createFile(newUrl, it) }
        }
    }

    private fun redirectUrl(oldUrl: FileUrl, newUrl: FileUrl) {
        // Example: after a→b, moving b→c gives parentRedirections {a, b}, so forward a→c and b→c,
        // and reverse c → {a, b}. Moving c back to a later drops a's forward entry instead of
        // pointing a at itself.
        val parentRedirections = reverseResolveIndex.payload(oldUrl) ?: FileUrlTrie.empty()
        reverseResolveIndex.forget(oldUrl)

        parentRedirections.upsert(oldUrl, Unit)

        val redirectionsToNewUrl = reverseResolveIndex.payload(newUrl) ?: FileUrlTrie.empty()
        parentRedirections.traverseRoots(childrenFirst = false) { queriedUrl, _ ->
            if (queriedUrl == newUrl) {
                // A url moved back to where it started needs no redirect.
                forwardResolveIndex.forget(queriedUrl)
            } else {
                forwardResolveIndex.upsert(queriedUrl, newUrl)
                redirectionsToNewUrl.upsert(queriedUrl, Unit)
            }
        }

        // Empty sets are not stored, so every entry in reverseResolveIndex has at least one
        // origin.
        if (!redirectionsToNewUrl.isEmpty()) {
            reverseResolveIndex.upsert(newUrl, redirectionsToNewUrl)
        }
    }

    override fun createFile(fileUrl: FileUrl, content: ByteArray) {
        checkCanCreate(fileUrl)

        // Clearing the deletion mark makes exists true again for a url the delegate also has;
        // snapshot then reports it as modified if it is a file.
        deletedTrie.forget(fileUrl)

        addedTrie.add(fileUrl, Node.File(content))
    }

    override fun createDirectory(fileUrl: FileUrl) {
        checkCanCreate(fileUrl)

        deletedTrie.forget(fileUrl)

        addedTrie.add(fileUrl, Node.Directory)
    }

    /**
     * Used by both create methods: the url must be free and its parent must exist, so a path has
     * to be built one level at a time.
     */
    private fun checkCanCreate(fileUrl: FileUrl) {
        check(!exists(fileUrl)) { "FileUrl $fileUrl already exists" }

        val parentUrl = fileUrl.parent
        check(parentUrl != null && exists(parentUrl)) {
            "Parent directory of $fileUrl does not exist"
        }
    }

    override fun deleteFile(fileUrl: FileUrl) {
        check(exists(fileUrl)) { "FileUrl $fileUrl does not exist" }

        // Children are deleted first, so deletions are recorded bottom-up and an added subtree is
        // removed leaf by leaf.
        if (isDirectory(fileUrl)) {
            for (child in listDirectory(fileUrl)) {
                deleteFile(child)
            }

            forgetAdded(fileUrl)
            deletedTrie.upsert(fileUrl, Unit)
        } else {
            forgetAdded(fileUrl)
            deletedTrie.add(fileUrl, Unit)
        }
    }

    override fun snapshot(): FileTreeDiff {
        val movedNodes = mutableListOf<FileTreeDiff.MovedNode>()

        val fromRedirectedNodes = FileUrlTrie.empty<Unit>()
        val toRedirectedNodes = FileUrlTrie.empty<Unit>()

        // First pass finds moves: a current url counts as moved only if an origin existed in the
        // delegate and the destination still matches it. More than one such origin fails the
        // check.
        reverseResolveIndex.traverseRoots(childrenFirst = false) { queriedUrl, parentRedirections ->
            if (!exists(queriedUrl)) return@traverseRoots

            var possibleOriginUrl: FileUrl? = null

            parentRedirections.traverseRoots(childrenFirst = false) { originUrl, _ ->
                if (originUrl == queriedUrl) {
                    // A url redirected back to itself is not a move.
                    return@traverseRoots
                }

                if (!delegate.exists(originUrl)) {
                    return@traverseRoots
                }

                if (!isPureMove(originUrl, queriedUrl)) {
                    return@traverseRoots
                }

                check(possibleOriginUrl == null) {
                    "Multiple valid origins resolve to $queriedUrl."
                }

                possibleOriginUrl = originUrl
            }

            val originUrl = possibleOriginUrl
            if (originUrl != null) {
                movedNodes.add(FileTreeDiff.MovedNode(originUrl, queriedUrl))

                // These marks keep the same urls from also being reported as added or deleted
                // below.
                fromRedirectedNodes.add(originUrl, Unit)
                toRedirectedNodes.add(queriedUrl, Unit)
            }
        }

        val addedNodes = mutableListOf<FileTreeDiff.AddedNode>()
        val modifiedNodes = mutableListOf<FileTreeDiff.ModifiedNode>()

        // Second pass: added files that are not move targets become a ModifiedNode, with old and
        // new content, when the delegate had the url, and an AddedNode otherwise. Directories
        // produce no entry.
        addedTrie.traverseRoots(childrenFirst = false) { url, node ->
            if (toRedirectedNodes.payload(url) != null) return@traverseRoots

            if (node !is Node.File) return@traverseRoots

            if (delegate.exists(url)) {
                modifiedNodes.add(FileTreeDiff.ModifiedNode(url, delegate.readFile(url), node.content))
            } else {
                addedNodes.add(FileTreeDiff.AddedNode(url, node.content))
            }
        }

        val deletedNodes = mutableListOf<FileTreeDiff.DeletedNode>()

        // Third pass, children first: only urls the delegate had are reported as deleted, so files
        // created and deleted in the same session leave no trace, and move origins are left out.
        deletedTrie.traverseRoots(childrenFirst = true) { url, _ ->
            if (!delegate.exists(url)) return@traverseRoots

            if (fromRedirectedNodes.payload(url) != null) return@traverseRoots

            deletedNodes.add(FileTreeDiff.DeletedNode(url))
        }

        return FileTreeDiff(
            addedNodes,
            deletedNodes,
            movedNodes,
            modifiedNodes
        )
    }

    private fun isPureMove(originUrl: FileUrl, queriedUrl: FileUrl): Boolean {
        // The origin's type comes from the delegate, and the destination's type from the current
        // tree.
        val isDirectory = delegate.isDirectory(originUrl)

        // 1. Type check: Directory vs Directory, or File vs File
        if (isDirectory != isDirectory(queriedUrl)) return false

        if (isDirectory) {
            // 2. Directory check: In-memory dir is empty.
            //    It's only a pure move if it's empty
            //    (any recursive moves are handled as their own
            //    entries in `reverseResolveIndex`).
            return listDirectory(queriedUrl).isEmpty()
        } else {
            // 3. File check: Content matches.
            //    The file at `dest` must be unmodified from `src` for it
            //    to be considered a pure move.
            val movedNode = addedTrie.payload(queriedUrl)
            if (movedNode is Node.File) {
                return movedNode.content.contentEquals(delegate.readFile(originUrl))
            }
            // If queriedUrl is not a file in addedTrie,
            // treat as not a valid pure move.
            return false
        }
    }

    override fun readFile(fileUrl: FileUrl): ByteArray {
        check(exists(fileUrl)) { "FileUrl $fileUrl does not exist" }

        // A url present in addedTrie must carry a File payload; a directory or a path-only node
        // fails the check rather than falling back to the delegate.
        if (fileUrl in addedTrie) {
            val node = addedTrie.payload(fileUrl)
            check(node is Node.File) { "FileUrl $fileUrl is not a file" }
            return node.content
        } else {
            return delegate.readFile(fileUrl)
        }
    }

    override fun fileSize(fileUrl: FileUrl) : Long {
        check(exists(fileUrl)) { "FileUrl $fileUrl does not exist" }

        if (fileUrl in addedTrie) {
            val node = addedTrie.payload(fileUrl)
            check(node is Node.File) { "FileUrl $fileUrl is not a file" }
            return node.content.size.toLong()
        } else {
            return delegate.fileSize(fileUrl)
        }
    }

    override fun isDirectory(fileUrl: FileUrl): Boolean {
        if (!exists(fileUrl)) return false

        // Urls untouched by addedTrie take their type from the delegate.
        if (fileUrl !in addedTrie) return delegate.isDirectory(fileUrl)

        // A node with added children counts as a directory even without its own Directory payload.
        return addedTrie.children(fileUrl).isNotEmpty() || addedTrie.payload(fileUrl) is Node.Directory
    }

    override fun exists(fileUrl: FileUrl): Boolean =
        when (delegate.exists(fileUrl)) {
            // A url the delegate has exists unless deletedTrie holds a payload for it; a node that
            // only lies on the path to a deleted descendant does not hide it.
            true -> fileUrl !in deletedTrie || deletedTrie.payload(fileUrl) == null

            // Urls unknown to the delegate exist only through addedTrie.
            false -> fileUrl in addedTrie
        }

    override fun listDirectory(directoryId: FileUrl): List<FileUrl> {
        if (!isDirectory(directoryId)) return emptyList()

        val files = delegate.listDirectory(directoryId)

        val added = addedTrie.children(directoryId)
        val deleted = deletedTrie.children(directoryId)

        // Urls are merged as int ids, so duplicates between delegate and added children collapse;
        // the returned order follows the hash set, not the delegate.
        val result = IntOpenHashSet()

        files.forEach { result.add(it.asInt) }

        if (added != null) {
            for (i in 0 until added.size) result.add(added[i].asInt)
        }

        if (deleted != null) {
            for (i in 0 until deleted.size) {
                val url = deleted[i]

                // Only children with their own deletion mark are removed; path-only nodes leading
                // to deeper deletions stay listed.
                if (deletedTrie.payload(url) != null) result.remove(url.asInt)
            }
        }

        return result.map { FileUrl.fromInt(it) }
    }

    override fun renameFile(fileUrl: FileUrl, newName: String) = moveFile(fileUrl, fileUrl.sibling(newName))

    /**
     * Only urls with schema "file" report as writable; the mutating methods above do not consult
     * this.
     */
    override fun isWritable(fileUrl: FileUrl) = fileUrl.schema == "file"

    /**
     * Urls that were never moved resolve to themselves.
     */
    override fun resolveFile(fileUrl: FileUrl): FileUrl = forwardResolveIndex.payload(fileUrl) ?: fileUrl

    private fun forgetAdded(fileUrl: FileUrl) {
        // Nodes without a payload, which only lie on paths to other entries, are left untouched.
        if (addedTrie.payload(fileUrl) == null) return

        addedTrie.delete(fileUrl)
    }
}

// Visits every node with a payload, either after its children (childrenFirst) or before them.
internal fun <V: Any> FileUrlTrie<V>.traverseRoots(childrenFirst: Boolean, consumer: (FileUrl, V) -> Unit) {
  // A trie with no roots visits nothing.
  roots()?.let { list ->
    for (i in 0 until list.size) {
      traverseNode(this, childrenFirst, list.get(i), consumer)
    }
  }
}

/**
 * Recursive depth-first walk; nodes without a payload are not passed to the consumer, but their
 * children are still visited.
 */
private fun <V: Any> traverseNode(
  trie: FileUrlTrie<V>,
  processChildrenFirst: Boolean,
  id: FileUrl,
  consumer: (FileUrl, V) -> Unit,
) {
  if (processChildrenFirst) {
    trie.children(id)?.let { list ->
      for (i in 0 until list.size) {
        traverseNode(trie, processChildrenFirst, list.get(i), consumer)
      }
    }
    trie.payload(id)?.let { node ->
      consumer(id, node)
    }
  }
  else {
    trie.payload(id)?.let { node ->
      consumer(id, node)
    }
    trie.children(id)?.let { list ->
      for (i in 0 until list.size) {
        traverseNode(trie, processChildrenFirst, list.get(i), consumer)
      }
    }
  }
}
