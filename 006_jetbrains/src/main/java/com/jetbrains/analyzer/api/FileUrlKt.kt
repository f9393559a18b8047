/*
 * Splits a URL string into its protocol and a list of path components whose first element is the
 * root: "/", a drive such as "c:/", or a whole archive path ending in "!/". Shapes it cannot
 * handle fail through error(), which throws IllegalStateException. The result feeds
 * FileUrl.pathId. The VirtualFile.fileUrl extension reuses the FileUrl a file already carries and
 * parses its url otherwise.
 */
package com.jetbrains.analyzer.api

import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile

internal fun parseUrl(url: String): ParsedUrl {
    val protocol = url.substringBefore(":/")

    val path = when {
        /*
            According to RFC, in the schema following `:` there could be authority separated by `//`.
            Note, this leading "//" is not included into authority.
        */
        url.length > protocol.length + 2 && url[protocol.length + 2] == '/' -> {
            val indexOfNextSlash = url.indexOf('/', protocol.length + 3)
            when {
                indexOfNextSlash != -1 && indexOfNextSlash == protocol.length + 3 -> {
                    // No authority, but `//` are present: file:///foo
                    url.substring(indexOfNextSlash)
                }
                indexOfNextSlash - protocol.length - 3 == 2 && url[indexOfNextSlash - 1] == ':' -> {
                    // file://c:/path
                    url.substring(protocol.length + 2)
                }
                else -> error("can't parse url with authority: $url")
            }
        }
        else -> {
            // No `//` after the protocol
            url.substring(protocol.length + 1)
        }
    }

    // A "!/" at the very start of the path, where bang is 0, is not treated as an archive
    // separator.
    val bang = path.indexOf("!/")
    if (bang > 0) {
        val archiveSourcePath = path.substring(0, bang + 1)

        // Rejects an empty archive name, such as "/!" or "dir/!", and a drive not followed by a
        // slash, such as "/c:x.jar!".
        if (
            archiveSourcePath.length < 2 ||
            archiveSourcePath[archiveSourcePath.length - 2] == '/' ||
            (archiveSourcePath.length >= 4 && archiveSourcePath[2] == ':' && archiveSourcePath[3] != '/')
        ) {
            error("can't parse url with empty archive: $url")
        }

        // "/a/b" splits into "", "a", "b", and the empty first slot becomes the archive root; so
        // /x.jar!/a/b gives "/x.jar!/", "a", "b".
        val archiveRelativePath = path.substring(bang + 1).removeSuffix("/")
        val archiveRelativeComponents = archiveRelativePath.split("/")

        val comps = ArrayList<String>(archiveRelativeComponents.size)
        for (i in archiveRelativeComponents.indices) {
            comps += when {
                i == 0 && archiveSourcePath.length >= 4 && archiveSourcePath[2] == ':' -> {
                    // Drop the slash before a drive letter: /c:/foo.jar! --> c:/foo.jar!/
                    archiveSourcePath.substring(1) + "/"
                }
                i == 0 -> archiveSourcePath + "/"
                else -> archiveRelativeComponents[i]
            }
        }

        return ParsedUrl(protocol, comps)

    } else if (OSAgnosticPathUtil.isAbsolute(path)) {
        val components = path.removeSuffix("/").split("/")
        // "/c:/path" splits into "", "c:", "path"; the empty slot is dropped so that the drive
        // becomes the root.
        val comps = if (components.getOrNull(1)?.let { it.length == 2 && it[1] == ':' } == true) {
            components.subList(1, components.size)
        } else {
            components
        }


        // A drive without a trailing slash, such as "/c:", is rejected, while "/c:/" is accepted.
        if (comps.size == 1 && comps[0].let { it.length == 2 && it[1] == ':' } && path.endsWith(':')) {
            error("can't parse url with incorrect drive root: $url")
        }
        // The root gets a trailing slash: "" becomes "/" and "c:" becomes "c:/".
        return ParsedUrl(protocol, comps.mapIndexed { i, it -> if (i == 0 && !it.endsWith('/')) "$it/" else it })
    } else {
        error("can't parse url: $url")
    }
}

val VirtualFile.fileUrl: FileUrl
    get() = (this as? FileUrlVirtualFile)?.fileUrl ?: FileUrl.fromUrl(url)
