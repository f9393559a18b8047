/*
 * Serves PSI files, directories and view providers to the platform from an AnalyzerPsiCache,
 * building each one on first request and returning the stored instance afterwards. The creating
 * path is findFile, then findViewProvider, then cache.cacheViewProvider, which calls
 * createFileViewProvider only when the cache has no entry for the file. The getCached and
 * findCached methods read the cache without creating anything. Overloads without a context pass
 * anyContext, and the context never changes which entry is returned. The reload, invalidation and
 * event-queue callbacks only log at trace level or do nothing, so they never drop or rebuild
 * cached PSI.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.codeInsight.multiverse.CodeInsightContext
import com.intellij.codeInsight.multiverse.CodeInsightContexts
import com.intellij.lang.LanguageUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.AbstractFileViewProvider
import com.intellij.psi.FileTypeFileViewProviders
import com.intellij.psi.FileViewProvider
import com.intellij.psi.LanguageFileViewProviders
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SingleRootFileViewProvider
import com.intellij.psi.impl.file.PsiDirectoryFactory
import com.intellij.psi.impl.file.impl.FileManagerEx
import com.intellij.testFramework.LightVirtualFile

/**
 * project is used for language lookup, the PsiManager and the directory factory; cache is the only
 * storage, so every lookup here sees whatever it holds.
 */
class AnalyzerFileManager(val project: Project, val cache: AnalyzerPsiCache) : FileManagerEx {


    override fun assertNoInjectedFragmentsStoredInMaps() {
    }

    /**
     * Returning null reports that no context was assigned, and the view provider is left
     * unchanged.
     */
    override fun trySetContext(viewProvider: FileViewProvider, context: CodeInsightContext): CodeInsightContext? {
        LOG.trace("trySetContext")
        return null
    }

    override fun removeFilesAndDirsRecursively(vFile: VirtualFile) {
        TODO("Not yet implemented")
    }


    /**
     * Only returns what is already built: the base-language root of the cached provider. It
     * returns null if no provider is cached or its root has not been parsed yet.
     */
    override fun getCachedPsiFileInner(file: VirtualFile, context: CodeInsightContext): PsiFile? {
        return findCachedViewProvider(file, context)?.let {
            (it as AbstractFileViewProvider).getCachedPsi(it.baseLanguage)
        }
    }

    override fun getCachedPsiFilesInner(file: VirtualFile): List<PsiFile> {
        return getCachedPsiFiles(file)
    }

    override fun updatePsiAfterVfsMoveOrDelete() {
        LOG.trace("removeInvalidFilesAndDirs")
    }

    override fun reloadPsiAfterTextChange(viewProvider: FileViewProvider, vFile: VirtualFile) {
        LOG.trace("reloadPsiAfterTextChange $vFile")
    }

    /**
     * Every PSI file is reported valid, so validity checks never cause a file to be discarded.
     */
    override fun evaluateValidity(file: PsiFile): Boolean {
        return true
    }

    override fun forceReload(vFile: VirtualFile) {
        LOG.trace("force reload $vFile")
    }

    override fun firePropertyChangedForUnloadedPsi() {
        LOG.trace("firePropertyChangedForUnloadedPsi")
    }

    override fun dispose() {

    }

    override fun processQueue() {
        LOG.trace("processQueue")
    }

    /**
     * AbstractFileViewProvider instances give only PSI that is already built, while any other
     * provider goes through getPsi, which may build the root on demand.
     */
    override fun getFastCachedPsiFile(vFile: VirtualFile, context: CodeInsightContext): PsiFile? {
        val viewProvider = findCachedViewProvider(vFile, context)
        return if (viewProvider != null) {
            if (viewProvider is AbstractFileViewProvider) {
                viewProvider.getCachedPsi(viewProvider.baseLanguage)
            } else {
                viewProvider.getPsi(viewProvider.baseLanguage)
            }
        } else null
    }

    override fun processFileTypesChanged(clearViewProviders: Boolean) {
        LOG.trace("processFileTypesChanged")
    }

    override fun possiblyInvalidatePhysicalPsi() {
        LOG.trace("possiblyInvalidatePhysicalPsi")
    }

    override fun dispatchPendingEvents() {
        LOG.trace("dispatchPendingEvents")
    }

    override fun checkConsistency() {
    }

    override fun getCachedDirectory(vFile: VirtualFile): PsiDirectory? {
        return cache.cachedDirectory(vFile)
    }

    override fun findFile(vFile: VirtualFile): PsiFile? {
        return findFile(vFile, CodeInsightContexts.anyContext())
    }

    @Deprecated("Deprecated in Java")
    override fun findFile(vFile: VirtualFile, context: CodeInsightContext): PsiFile? {
        // The directory and validity check comes first because findViewProvider throws for
        // directories; such files and invalid files yield null instead.
        return if (!vFile.isDirectory && vFile.isValid) {
            val viewProvider = findViewProvider(vFile, context)
            // A side effect of this call is that a view provider is created and cached the first
            // time a file is looked up.
            return viewProvider.getPsi(viewProvider.baseLanguage)
        } else null
    }

    override fun findDirectory(vFile: VirtualFile): PsiDirectory? {
        // The project's PsiDirectoryFactory builds each directory once, and getCachedDirectory
        // later reads that same cache entry without creating one.
        return if (vFile.isDirectory && vFile.isValid) {
            cache.cacheDirectory(vFile) {
                PsiDirectoryFactory.getInstance(project).createDirectory(vFile)
            }
        } else null
    }

    override fun reloadFromDisk(psiFile: PsiFile) {
        LOG.trace("reload from disk $psiFile")
    }

    override fun getCachedPsiFile(vFile: VirtualFile): PsiFile? {
        return getCachedPsiFile(vFile, CodeInsightContexts.anyContext())
    }

    /**
     * The list holds at most one element, because each file has one cached provider. It is empty
     * when nothing is cached.
     */
    override fun getCachedPsiFiles(vFile: VirtualFile): List<PsiFile> {
        return listOfNotNull(getCachedPsiFile(vFile))
    }

    override fun getCachedPsiFile(vFile: VirtualFile, context: CodeInsightContext): PsiFile? {
        return getCachedPsiFileInner(vFile, context)
    }

    override fun cleanupForNextTest() {
    }

    override fun findViewProvider(vFile: VirtualFile): FileViewProvider {
        return findViewProvider(vFile, CodeInsightContexts.anyContext())
    }

    override fun findViewProvider(vFile: VirtualFile, context: CodeInsightContext): FileViewProvider {
        if (vFile.isDirectory) {
            throw IllegalArgumentException("directories don't have view providers")
        } else {
            return cache.cacheViewProvider(vFile) {
                // Events stay enabled unless the file is a LightVirtualFile marked to skip the
                // event system.
                createFileViewProvider(vFile, context, !LightVirtualFile.shouldSkipEventSystem(vFile))
            }
        }
    }

    override fun findCachedViewProvider(vFile: VirtualFile): FileViewProvider? {
        return findCachedViewProvider(vFile, CodeInsightContexts.anyContext())

    }

    override fun findCachedViewProviders(vFile: VirtualFile): List<FileViewProvider> {
        return listOfNotNull(findCachedViewProvider(vFile))
    }

    override fun findCachedViewProvider(vFile: VirtualFile, context: CodeInsightContext): FileViewProvider? {
        // The context is not consulted, because the cache is keyed by file alone.
        return cache.cachedViewProvider(vFile)
    }

    override fun setViewProvider(vFile: VirtualFile, viewProvider: FileViewProvider?) {
        // It writes to the same cache that findViewProvider and the cached lookups read, so those
        // calls return what is stored here.
        cache.setViewProvider(vFile, viewProvider)
    }

    override fun getAllCachedFiles(): List<PsiFile> {
        // Collects the PSI roots already built for each file the cache knows. A file whose
        // provider is not cached adds nothing.
        return cache.cachedFiles().flatMap { file ->
            val viewProvider = findCachedViewProvider(file) as AbstractFileViewProvider?
            viewProvider?.cachedPsiFiles ?: emptyList()
        }
    }

    override fun createFileViewProvider(vFile: VirtualFile, eventSystemEnabled: Boolean): FileViewProvider {
        return createFileViewProvider(vFile, CodeInsightContexts.anyContext(), eventSystemEnabled)
    }

    override fun createFileViewProvider(
        vFile: VirtualFile,
        context: CodeInsightContext,
        eventSystemEnabled: Boolean,
    ): FileViewProvider {
        val fileType = vFile.getFileType()
        // Preference order: a factory registered for the file's language, then one for its file
        // type, then a plain SingleRootFileViewProvider. When a language is found but has no
        // factory, the file-type factory is not tried and the code goes straight to
        // SingleRootFileViewProvider.
        val language = LanguageUtil.getLanguageForPsi(project, vFile, fileType)
        val factory = if (language != null) {
            LanguageFileViewProviders.INSTANCE.forLanguage(language)
        } else {
            FileTypeFileViewProviders.INSTANCE.forFileType(fileType)
        }

        val manager = PsiManager.getInstance(project)
        return if (factory != null) {
            // language is null here when the factory came from the file-type registry.
            factory.createFileViewProvider(vFile, language, manager, eventSystemEnabled)
        } else {
            SingleRootFileViewProvider(manager, vFile, eventSystemEnabled, fileType)
        }
    }


    companion object {
        private val LOG: Logger = Logger.getInstance(AnalyzerFileManager::class.java)

    }


}
