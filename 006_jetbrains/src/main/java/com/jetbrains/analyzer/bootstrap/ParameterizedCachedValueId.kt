/*
 * Each call fetches the ParameterizedCachedValue for the current analyzer context lifetime from a
 * PerSnapshotCache and delegates to it. The factory runs once per lifetime, so cached values never
 * cross snapshots.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.psi.util.ParameterizedCachedValue
import com.intellij.psi.util.ParameterizedCachedValueProvider

class ParameterizedCachedValueId<T, P>(factory: () -> ParameterizedCachedValue<T, P>): ParameterizedCachedValue<T, P> {
    private val perSnapshot = PerSnapshotCache(factory)

    override fun getValue(param: P?): T? = perSnapshot.get().getValue(param)

    override fun getValueProvider(): ParameterizedCachedValueProvider<T, P>? = perSnapshot.get().valueProvider

    override fun hasUpToDateValue(): Boolean = perSnapshot.get().hasUpToDateValue()
}
