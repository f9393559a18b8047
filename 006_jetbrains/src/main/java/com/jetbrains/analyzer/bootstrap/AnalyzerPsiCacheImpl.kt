/*
 * Caches PSI view providers and directories per virtual file, with each instance layered over maps
 * that every instance derived from it shares. Light files keep their provider in their own user
 * data. For other files, a per-instance local map is checked first, and only when it has no entry
 * does the shared map answer, keyed by the file and its current epoch. The sharing predicate
 * decides whether a new provider goes to the shared map, the local map, or nowhere. invalidate
 * yields a new instance with fresh epochs for the given files, so that instance misses their old
 * shared entries while the original still sees them.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiDirectory
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.containers.CollectionFactory
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Instances come only from empty and invalidate; the two shared maps are passed along unchanged,
 * while each instance starts with its own empty local map.
 */
class AnalyzerPsiCacheImpl private constructor(
    private val sharedViewProvidersCache: ConcurrentMap<SharedPsiCacheKey, FileViewProvider>,
    private val sharedDirectoriesCache: ConcurrentMap<VirtualFile, PsiDirectory>,
    private val invalidations: PersistentMap<VirtualFile, Epoch>,
    private val sharePredicate: (FileViewProvider) -> CachePolicy,
) : AnalyzerPsiCache {

    // Holds either a FileViewProvider or Removed for files whose provider was explicitly cleared.
    private val localViewProvidersCache: ConcurrentMap<VirtualFile, Any> = ConcurrentHashMap()

    // Identity token of an invalidation; shared keys made under an older epoch no longer match.
    private class Epoch() {
        companion object {
            /**
             * Used for every file not named in invalidations, so keys for never-invalidated files
             * compare equal across all derived instances.
             */
            val ZERO: Epoch = Epoch()
        }
    }

    /**
     * Marker in the local map that makes cachedViewProvider return null even when the shared map
     * still holds a provider for the current epoch.
     */
    data object Removed

    /**
     * Equality compares the file and the Epoch instance, so the same file under two invalidations
     * gives two distinct keys.
     */
    private data class SharedPsiCacheKey(
        val virtualFile: VirtualFile,
        val epoch: Epoch,
    )

    /**
     * Also lists files that were only invalidated or marked Removed, and shared entries from any
     * epoch, since the shared map is common to all derived instances.
     */
    override fun cachedFiles(): Iterable<VirtualFile> =
        (invalidations.keys + sharedViewProvidersCache.keys.map {it.virtualFile} + localViewProvidersCache.keys).toSet()

    override fun cachedDirectory(vFile: VirtualFile): PsiDirectory? = sharedDirectoriesCache[vFile]

    private fun keyFor(virtualFile: VirtualFile): SharedPsiCacheKey =
        SharedPsiCacheKey(virtualFile, invalidations[virtualFile] ?: Epoch.ZERO)

    override fun cachedViewProvider(vFile: VirtualFile): FileViewProvider? {
        if (vFile is LightVirtualFile) {
            return vFile.getUserData(LightFileViewProviderKey)
        } else {
            return when (val old = localViewProvidersCache[vFile]) {
                is FileViewProvider -> old
                Removed -> null
                // With no local entry, only a provider stored under this instance's epoch for the
                // file is found.
                null -> sharedViewProvidersCache[keyFor(vFile)]
                else -> error("Unexpected local view provider type: $old for $vFile.")
            }
        }
    }

    override fun setViewProvider(vFile: VirtualFile, viewProvider: FileViewProvider?) {
        if (vFile is LightVirtualFile) {
            vFile.putUserData(LightFileViewProviderKey, viewProvider)
        } else {
            if (viewProvider == null) {
                localViewProvidersCache[vFile] = Removed
            } else {
                when (sharePredicate(viewProvider)) {
                    CachePolicy.SHARED -> {
                        sharedViewProvidersCache[keyFor(vFile)] = viewProvider
                        // Dropping the local entry, including a Removed marker, lets
                        // cachedViewProvider reach the shared provider just stored.
                        localViewProvidersCache.remove(vFile)
                    }
                    else -> {
                        // Any other policy, NO_CACHE included, stores the provider locally.
                        localViewProvidersCache[vFile] = viewProvider
                    }
                }
            }
        }
    }

    /**
     * The factory runs only when no directory is held for the file; concurrent callers get the
     * stored one.
     */
    override fun cacheDirectory(vFile: VirtualFile, f: () -> PsiDirectory): PsiDirectory =
        sharedDirectoriesCache.computeIfAbsent(vFile) { f() }

    override fun cacheViewProvider(vFile: VirtualFile, create: () -> FileViewProvider): FileViewProvider {
        var vp = cachedViewProvider(vFile)
        if (vp == null) {
            val newVp = create()
            if (vFile is LightVirtualFile) {
                vFile.putUserData(LightFileViewProviderKey, newVp)
                vp = newVp
            } else {
                when (val policy = sharePredicate(newVp)) {
                    // Returned without being stored, so each call for such a provider creates a
                    // new one.
                    CachePolicy.NO_CACHE ->
                        return newVp
                    CachePolicy.LOCAL -> {
                        // compute keeps a provider another thread stored first; a Removed marker
                        // fails the cast and is replaced: old = Removed gives newVp, old =
                        // provider P gives P.
                        vp = localViewProvidersCache.compute(vFile) { _, old -> old as? FileViewProvider ?: newVp } as FileViewProvider
                    }
                    CachePolicy.SHARED -> {
                        // putIfAbsent returns the earlier entry if another thread stored one
                        // first; an entry masked by a Removed marker is replaced instead.
                        vp = if (localViewProvidersCache.remove(vFile, Removed)) {
                            sharedViewProvidersCache[keyFor(vFile)] = newVp
                            newVp
                        } else {
                            sharedViewProvidersCache.putIfAbsent(keyFor(vFile), newVp) ?: newVp
                        }
                    }
                    else -> error("Unexpected cache policy: $policy for $vFile.")
                }
            }
        }
        return vp
    }

    /**
     * All listed files share one new epoch, and putAll on the persistent map leaves this
     * instance's invalidations unchanged; the new instance's local map starts empty, so local
     * providers and Removed markers are not carried over.
     */
    override fun invalidate(vFiles: List<VirtualFile>): AnalyzerPsiCache {
        val epoch = Epoch()
        val newInvalidations = invalidations.putAll(vFiles.associateWith { epoch })
        return AnalyzerPsiCacheImpl(sharedViewProvidersCache, sharedDirectoriesCache, newInvalidations, sharePredicate)
    }

    companion object {
        private val LightFileViewProviderKey: Key<FileViewProvider> = Key.create("LightFileViewProvider")
        /**
         * Both shared maps hold their values weakly, so an entry can vanish once nothing else
         * references its provider or directory.
         */
        fun empty(sharePredicate: (FileViewProvider) -> CachePolicy): AnalyzerPsiCacheImpl =
            AnalyzerPsiCacheImpl(
                CollectionFactory.createConcurrentWeakValueMap(),
                CollectionFactory.createConcurrentWeakValueMap(),
                persistentHashMapOf(),
                sharePredicate
            )
    }
}
