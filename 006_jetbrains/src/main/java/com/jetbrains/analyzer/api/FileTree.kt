/*
 * Abstracts read access to a tree of files addressed by FileUrl: reading bytes and size, checking
 * existence and kind, and listing directories.
 */
package com.jetbrains.analyzer.api

interface FileTree {
    fun readFile(fileUrl: FileUrl): ByteArray

    fun fileSize(fileUrl: FileUrl): Long
    
    fun isDirectory(fileUrl: FileUrl): Boolean

    fun exists(fileUrl: FileUrl): Boolean

    /**
     * Defaults to read-only, so implementations must override this to report any writable file.
     */
    fun isWritable(fileUrl: FileUrl): Boolean = false

    fun listDirectory(directoryId: FileUrl): List<FileUrl>
    
    /**
     * Scans the directory listing in order and returns the first child whose name matches exactly,
     * or null when none does.
     */
    fun findChild(directoryId: FileUrl, name: String): FileUrl? {
        return listDirectory(directoryId).firstOrNull { it.name == name }
    }
    
    /** Resolves the original file URL; by default the URL is returned unchanged. **/
    fun resolveFile(fileUrl: FileUrl): FileUrl = fileUrl

    companion object {
        /**
         * Reports every URL as existing, while reads, sizes, writability checks and listings throw
         * IllegalStateException via error.
         */
        val forIndexing: FileTree = object : FileTree {
            override fun readFile(fileUrl: FileUrl): ByteArray = error("Tree is empty")

            override fun fileSize(fileUrl: FileUrl): Long = error("Tree is empty")

            override fun isDirectory(fileUrl: FileUrl): Boolean = TODO("Not yet implemented")

            override fun exists(fileUrl: FileUrl): Boolean = true

            override fun isWritable(fileUrl: FileUrl): Boolean = error("Tree is empty")
            
            override fun listDirectory(directoryId: FileUrl): List<FileUrl> = error("Tree is empty")
        }
    }
}
