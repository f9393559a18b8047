package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.asInt
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntOpenHashSet

/**
 * Prefix tree for file URLs with optional payloads in nodes.
 * Note, payloads in this class are immutable, so to modify existed payload one should create a new payload instance.
 */
internal class FileUrlTrie<V> private constructor(private val nodes: Int2ObjectOpenHashMap<Node<V>>) {
    /**
     * Payload is read-only, so a payload change swaps in a new Node that shares the same children
     * set.
     */
    private class Node<V>(val payload: V?, val children: IntOpenHashSet = IntOpenHashSet())

    fun roots(): FileUrlList? = buildChildList(ROOT_ID)

    fun children(url: FileUrl): FileUrlList? = buildChildList(url.asInt)

    operator fun contains(url: FileUrl): Boolean = nodes.containsKey(url.asInt)

    fun payload(url: FileUrl): V? = nodes[url.asInt]?.payload

    /**
     * The root node holds the top-level nodes, so its absence or an empty children set means the
     * trie is empty.
     */
    fun isEmpty(): Boolean = nodes[ROOT_ID]?.children?.isEmpty() ?: true

    /**
     * Adds [payload] to the node related to [url]. If node not exists, it will be created.
     * @return previous payload or null if no payload or node not exists
     */
    fun add(url: FileUrl, payload: V?): V? {
        val id = url.asInt
        val node = nodes[id]
        if (node == null) {
            nodes[id] = Node(payload)
            linkToParents(url)
            return null
        }
        // Re-adding an existing URL drops its whole subtree, descendants included; the node stays
        // linked to its parent because its id is unchanged.
        val prevPayload = node.payload
        removeSubtree(id)
        nodes[id] = Node(payload)
        return prevPayload
    }

    /**
     * Adds [payload] to the node related to [url]. If node exists, payload will be replaced.
     * If node not exists, it will be created.
     */
    fun upsert(url: FileUrl, payload: V?) {
        // Unlike add, upsert keeps the existing subtree and replaces only the payload.
        if (contains(url))
            replacePayload(url, payload)
        else
            add(url, payload)
    }

    /**
     * If the node related to the [url] exists, payload from it will be removed.
     * If node children is an empty set, it also will be removed recursively from parent node(s).
     */
    fun forget(url: FileUrl) {
        if (!contains(url)) return
        // A node with children stays as a payload-free interior node; a leaf is deleted along with
        // any ancestors it leaves empty.
        if (children(url) != null)
            replacePayload(url, null)
        else
            delete(url, cleanAncestors = true)
    }

    private fun replacePayload(url: FileUrl, payload: V?) {
        val urlId = url.asInt
        val node = nodes[urlId] ?: error("Node for URL $url shouldn't be null")
        // The children set is shared with the new node, not copied.
        nodes[urlId] = Node(payload, node.children)
    }

    /**
     * Creates missing ancestor nodes and registers each node as a child of its parent.
     */
    private fun linkToParents(url: FileUrl) {
        var childUrl = url
        while (true) {
            val parent = childUrl.parent
            // Top-level URLs, whose parent is null, hang under the ROOT_ID node.
            val parentId = parent?.asInt ?: ROOT_ID

            val parentNode = nodes.getOrPut(parentId) { Node(null) }
            // If the child was already registered, every ancestor above it is linked too, so the
            // walk stops early.
            if (!parentNode.children.add(childUrl.asInt)) break
            // After registering under the root there is no further ancestor to walk.
            if (parent == null) break
            childUrl = parent
        }
    }

    /**
     * If node has children, they will be removed recursively.
     * If [cleanAncestors] is set, ancestors left without children and payload are removed too.
     * @return payload of the deleted node
     */
    fun delete(url: FileUrl, cleanAncestors: Boolean = false): V? {
        val id = url.asInt
        val node = nodes[id] ?: return null
        val payload = node.payload
        removeSubtree(id)
        // The parent must drop the deleted id even without cleanAncestors, or children() would
        // keep listing a missing node.
        pruneAncestors(id, url.parent, cleanAncestors)
        return payload
    }

    private fun removeSubtree(urlId: Int) {
        val node = nodes[urlId] ?: return
        // Recursion depth equals the subtree depth, one frame per path segment.
        for (child in node.children) {
            removeSubtree(child)
        }
        nodes.remove(urlId)
    }

    /**
     * Unlinks the removed child from its parent.
     * If [cleanAncestors] is set, ancestors left without payload and children are removed too.
     */
    private fun pruneAncestors(removedChildId: Int, startingParent: FileUrl?, cleanAncestors: Boolean) {
        var currentParent = startingParent
        var currentChildId = removedChildId
        while (true) {
            val parentNodeId = currentParent?.asInt ?: ROOT_ID
            val parentNode = nodes[parentNodeId] ?: break
            parentNode.children.remove(currentChildId)
            // Pruning stops at the first ancestor that still has a payload or other children, so
            // shared prefixes survive.
            if (!cleanAncestors || parentNode.payload != null || parentNode.children.isNotEmpty()) {
                break
            }
            nodes.remove(parentNodeId)
            // A null parent means the root itself was just removed, leaving the trie empty.
            if (currentParent == null) break
            currentChildId = parentNodeId
            currentParent = currentParent.parent
        }
    }

    private fun buildChildList(id: Int): FileUrlList? {
        val node = nodes[id] ?: return null
        // An existing leaf yields null, the same as an unknown URL, so callers cannot tell them
        // apart from this result.
        if (node.children.isEmpty()) return null
        return FileUrlList.build {
            addChildrenTo(node, it)
        }
    }

    private fun addChildrenTo(node: Node<V>, res: FileUrlList.FileUrlListBuilder) {
        for (child in node.children) {
            res.add(FileUrl.fromInt(child))
        }
    }

    companion object {
        /**
         * -1 marks the virtual root; this assumes no real URL maps to -1 through asInt.
         */
        private const val ROOT_ID = -1

        fun <V> empty(): FileUrlTrie<V> = FileUrlTrie(Int2ObjectOpenHashMap())

        fun <V> fromMap(entries: Map<FileUrl, V>): FileUrlTrie<V> {
            val trie = empty<V>()
            // Later map entries that are ancestors of earlier ones keep those earlier subtrees,
            // because upsert only replaces the payload.
            entries.forEach { (url, payload) ->
                trie.upsert(url, payload)
            }
            return trie
        }

        fun fromUrls(urls: FileUrlList): FileUrlTrie<Unit> {
            val trie = empty<Unit>()
            urls.forEach { url -> trie.upsert(url, Unit) }
            return trie
        }
    }
}
