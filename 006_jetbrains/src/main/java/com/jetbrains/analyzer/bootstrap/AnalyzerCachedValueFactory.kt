package com.jetbrains.analyzer.bootstrap

import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.ParameterizedCachedValue
import com.intellij.psi.util.ParameterizedCachedValueProvider
import com.intellij.util.CachedValuesFactory

/**
 * The cached values factory registered with the project's CachedValuesManager. A cached value
 * made here lives across analyzer contexts, so it keeps one real cached value per context
 * lifetime, each created by the cached values factory of the context current at that time.
 */
internal object AnalyzerCachedValueFactory : CachedValuesFactory {
  /**
   * The provider and trackValue are passed unchanged to every per-context value, so each context
   * computes and tracks the value the same way.
   */
  override fun <T> createCachedValue(provider: CachedValueProvider<T>, trackValue: Boolean): CachedValue<T> =
    CachedValueId { AnalyzerContext.current.cachedValuesFactory.createCachedValue(provider, trackValue) }

  /**
   * Same scheme as createCachedValue, for values that take a parameter.
   */
  override fun <T, P> createParameterizedCachedValue(
    provider: ParameterizedCachedValueProvider<T, P>,
    trackValue: Boolean,
  ): ParameterizedCachedValue<T, P> =
    ParameterizedCachedValueId { AnalyzerContext.current.cachedValuesFactory.createParameterizedCachedValue(provider, trackValue) }
}
