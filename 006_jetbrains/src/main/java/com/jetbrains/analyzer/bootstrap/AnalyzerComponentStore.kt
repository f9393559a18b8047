package com.jetbrains.analyzer.bootstrap

import com.intellij.configurationStore.NonPersistentStore
import com.intellij.openapi.components.impl.stores.IComponentStore

/**
 * During analysis, we are not going to persist project/application states.
 */
internal class AnalyzerComponentStore : IComponentStore by NonPersistentStore
