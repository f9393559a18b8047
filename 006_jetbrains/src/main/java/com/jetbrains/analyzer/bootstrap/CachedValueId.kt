/*
 * Behaves as one CachedValue, but each call fetches an instance through PerSnapshotCache, which is
 * built from factory, and forwards to it. No instance is held on to between calls.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.util.Getter
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider

internal class CachedValueId<T>(factory: () -> CachedValue<T>) : CachedValue<T> {
    private val perSnapshot = PerSnapshotCache(factory)

    override fun getValue(): T? = perSnapshot.get().value

    override fun getValueProvider(): CachedValueProvider<T> = perSnapshot.get().valueProvider

    override fun hasUpToDateValue(): Boolean = perSnapshot.get().hasUpToDateValue()

    override fun getUpToDateOrNull(): Getter<T?>? = perSnapshot.get().upToDateOrNull
}
