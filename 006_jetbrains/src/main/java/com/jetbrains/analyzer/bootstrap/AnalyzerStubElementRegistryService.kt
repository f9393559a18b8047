/*
 * Adds read access to the platform registry's serializers, taken as the key set of its state's
 * serializer-to-type map.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.psi.stubs.ObjectStubSerializer
import com.intellij.psi.stubs.StubElementRegistryServiceImpl
import kotlinx.coroutines.CoroutineScope

class AnalyzerStubElementRegistryService(coroutineScope: CoroutineScope) : StubElementRegistryServiceImpl(coroutineScope) {
    fun getSerializers(): Collection<ObjectStubSerializer<*, *>> = state.serializer2typeMap.keys
}
