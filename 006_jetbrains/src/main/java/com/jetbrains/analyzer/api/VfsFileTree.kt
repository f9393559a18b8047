package com.jetbrains.analyzer.api

import com.intellij.openapi.vfs.VirtualFile

/**
 * A [FileTree] over real file systems: every url is looked up in the local, jar or jrt file system
 * of [fileSystems] by its schema, so the tree shows exactly what is on disk and in archives.
 */
class VfsFileTree(private val fileSystems: AnalyzerFileSystems) : FileTree {
    /**
     * An entry the file system still returns but that is no longer valid counts as missing for
     * every method below.
     */
    private fun find(fileUrl: FileUrl): VirtualFile? = fileSystems.virtualFile(fileUrl)?.takeIf { it.isValid }

    /**
     * readFile and fileSize need a real file, so a missing one fails with FileNotFoundException
     * carrying the url.
     */
    private fun get(fileUrl: FileUrl): VirtualFile = find(fileUrl) ?: throw java.io.FileNotFoundException(fileUrl.url)

    override fun readFile(fileUrl: FileUrl): ByteArray = get(fileUrl).contentsToByteArray()

    override fun fileSize(fileUrl: FileUrl): Long = get(fileUrl).length

    override fun isDirectory(fileUrl: FileUrl): Boolean = find(fileUrl)?.isDirectory == true

    override fun exists(fileUrl: FileUrl): Boolean = find(fileUrl) != null

    override fun isWritable(fileUrl: FileUrl): Boolean = find(fileUrl)?.isWritable == true

    /**
     * Children are named under the url that was asked for. A missing url, or null children, gives
     * an empty list.
     */
    override fun listDirectory(directoryId: FileUrl): List<FileUrl> =
        find(directoryId)?.children.orEmpty().map { directoryId.child(it.name) }

    override fun findChild(directoryId: FileUrl, name: String): FileUrl? =
        find(directoryId)?.findChild(name)?.let { directoryId.child(it.name) }
}
