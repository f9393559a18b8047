/*
 * Writable FileTree with url-keyed move, create, delete and rename operations; snapshot yields a
 * FileTreeDiff.
 */
package com.jetbrains.analyzer.api

interface MutableFileTree : FileTree {
    fun moveFile(fileUrl: FileUrl, newUrl: FileUrl)

    fun createFile(fileUrl: FileUrl, content: ByteArray)

    fun createDirectory(fileUrl: FileUrl)

    fun deleteFile(fileUrl: FileUrl)

    fun snapshot(): FileTreeDiff

    fun renameFile(fileUrl: FileUrl, newName: String)

}
