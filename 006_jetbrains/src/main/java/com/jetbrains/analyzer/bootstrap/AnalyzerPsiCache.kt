/*
 * Defines a cache of PSI directories and file view providers, keyed by VirtualFile.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiDirectory

interface AnalyzerPsiCache {
    fun cachedFiles(): Iterable<VirtualFile>
    fun cachedDirectory(vFile: VirtualFile): PsiDirectory?

    fun cachedViewProvider(vFile: VirtualFile): FileViewProvider?

    fun setViewProvider(vFile: VirtualFile, viewProvider: FileViewProvider?)

    /**
     * Returns the cached directory for the file, or stores and returns the one produced by f.
     */
    fun cacheDirectory(vFile: VirtualFile, f: () -> PsiDirectory): PsiDirectory
    fun cacheViewProvider(vFile: VirtualFile, create: () -> FileViewProvider): FileViewProvider

    /**
     * Callers should keep the returned cache, since the signature lets an implementation return a
     * different instance.
     */
    fun invalidate(vFiles: List<VirtualFile>): AnalyzerPsiCache
}
