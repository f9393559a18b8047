/*
 * A virtual file manager built with no file systems. Its modification count moves only when
 * incModificationCount is called, in place of the inherited counter.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl

class AnalyzerVirtualFileManager : VirtualFileManagerImpl(listOfNotNull<VirtualFileSystem>()) {
    private val modCount = SimpleModificationTracker()

    override fun getModificationCount(): Long = modCount.modificationCount

    fun incModificationCount() = modCount.incModificationCount()
}
