/*
 * Maps file URLs to integer ids kept in one process-wide PathTrie, with each path component
 * interned in a shared NamesInternary, so a FileUrl holds only one int. Parsing goes from the url
 * string through parseUrl to interned name ids and then to a trie id. Rendering goes the other
 * way, following parent links from the leaf up to the root entry, which holds the protocol. Every
 * instance reads and writes the same two companion tables. The members parent, child, sibling and
 * contains work on trie links rather than on strings.
 */
package com.jetbrains.analyzer.api

import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.util.io.URLUtil
import com.jetbrains.analyzer.filesystem.NamesInternary
import com.jetbrains.analyzer.filesystem.Path
import com.jetbrains.analyzer.filesystem.PathId
import com.jetbrains.analyzer.filesystem.PathTrie

@JvmInline
value class FileUrl private constructor(private val pathId: PathId) {
    /** The raw path id, the inverse of [fromInt]. */
    val id: Int
        get() = pathId.pathId

    val name: String
        get() = staticNames.name(staticPaths.nameId(pathId))

    /**
     * Walks up to the root entry, whose name is the protocol.
     */
    val schema: String
        get() {
            var pathId = pathId
            while (true) {
                val parentId = staticPaths.parent(pathId)
                if (parentId == PathId.NULL) {
                    return staticNames.name(staticPaths.nameId(pathId))
                }
                pathId = parentId
            }
        }

    // The root entry holds the schema, so its direct children have no parent url
    val parent: FileUrl?
        get() {
            val parentId = staticPaths.parent(pathId)
            if (parentId == PathId.NULL) {
                return null
            }
            if (staticPaths.parent(parentId) == PathId.NULL) {
                return null
            }
            return FileUrl(parentId)
        }

    val path: String
        get() = URLUtil.extractPath(url)

    val url: String
        get() = Companion.url(pathId)

    fun contains(other: FileUrl): Boolean {
        var current = other.pathId
        while (current != PathId.NULL) {
            if (current == pathId) {
                return true
            }
            current = staticPaths.parent(current)
        }
        return false
    }

    fun child(name: String): FileUrl {
        return FileUrl(staticPaths.child(pathId, staticNames.intern(name)))
    }

    /**
     * Top-level entries have no parent url, so for them the url is rebuilt from the schema and the
     * path text, with the name substituted.
     */
    fun sibling(newName: String): FileUrl {
        val p = parent
        if (p != null) {
            return p.child(newName)
        }
        return fromPath(schema, path.replace(name, newName))
    }

    override fun toString(): String {
        // url() on NULL would collect no components and index an empty list, so NULL gets its own
        // text.
        if (pathId == PathId.NULL) {
            return "<null>"
        }
        return url
    }

    companion object {
        val NULL: FileUrl = FileUrl(PathId.NULL)

        private val staticPaths = PathTrie()
        private val staticNames = NamesInternary()

        fun fromInt(i: Int): FileUrl = FileUrl(PathId(i))

        fun fromPath(schema: String, path: String): FileUrl {
            val url: String = VirtualFileManager.constructUrl(schema, path)
            return fromUrl(url)
        }

        fun fromUrl(url: String): FileUrl = FileUrl(pathId(url))

        fun pathId(url: String): PathId {
            val (protocol, path) = parseUrl(url)
            return pathId(protocol, path)
        }

        fun pathId(protocol: String, path: List<String>): PathId {
            val ids = IntArray(path.size + 1)
            for (i in ids.indices) {
                ids[i] = when (i) {
                    0 -> staticNames.intern(protocol).nameId
                    else -> staticNames.intern(path[i - 1]).nameId
                }
            }
            return staticPaths.pathId(Path(ids).names)
        }

        fun url(pathId: PathId): String {
            val components: MutableList<String> = ArrayList()
            var pathId = pathId
            while (true) {
                if (pathId == PathId.NULL) {
                    break
                }
                val nameId = staticPaths.nameId(pathId)
                components.add(staticNames.name(nameId))
                pathId = staticPaths.parent(pathId)
            }

            val result = StringBuilder()
            result.append(components[components.size - 1])
            result.append("://")
            for (i in components.size - 2 downTo 0) {
                val c = components[i]
                // A bare two-character drive component such as c: gets a leading slash.
                if (i == components.size - 2 && c.length == 2 && c[1] == ':') {
                    result.append('/')
                }
                result.append(c)
                // Separators go between components, except after a root component that already
                // ends in "/", such as "/" or "c:/".
                if (i != 0 && (i != components.size - 2 || !c.endsWith('/'))) {
                    result.append('/')
                }
            }
            return result.toString()
        }

    }
}
