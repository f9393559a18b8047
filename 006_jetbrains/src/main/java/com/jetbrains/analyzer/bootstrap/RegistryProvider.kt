package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.util.registry.Registry

/**
 * Reads threadBound rather than current, unlike the sibling providers.
 */
internal class RegistryProvider(private val ersatzRegistry: Registry) : () -> Registry {
    // Falls back to the ersatz registry when no context is bound to the current thread.
    override fun invoke(): Registry = AnalyzerContext.threadBound.get()?.registry ?: ersatzRegistry
}
