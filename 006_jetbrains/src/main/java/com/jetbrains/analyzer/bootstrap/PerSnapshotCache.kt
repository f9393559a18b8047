/*
 * Keeps one value per AnalyzerContextLifetime, computed by f through computeIfAbsent for the
 * current lifetime. The map is softly referenced and has weak keys, so memory pressure or dropped
 * lifetimes can discard entries.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.util.containers.ContainerUtil
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentMap

class PerSnapshotCache<T>(private val f: () -> T) {
    @Volatile
    private var cacheRef: SoftReference<ConcurrentMap<AnalyzerContextLifetime, T>>? = null

    private fun ConcurrentMap<AnalyzerContextLifetime, T>.getOrCompute(): T = computeIfAbsent(AnalyzerContext.current.lifetime) { f() }

    fun get(): T {
        // If the soft reference was never set or has been cleared, a fresh map replaces it and the
        // value is recomputed.
        return cacheRef?.get()?.getOrCompute() ?: run {
            val map = ContainerUtil.createConcurrentWeakMap<AnalyzerContextLifetime, T>()
            cacheRef = SoftReference(map)
            map.getOrCompute()
        }
    }
}
