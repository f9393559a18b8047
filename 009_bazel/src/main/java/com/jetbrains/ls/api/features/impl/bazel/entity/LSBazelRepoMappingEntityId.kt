/*
 * Fixed symbolic id shared by every repo mapping entity; toString yields this object's fully
 * qualified class name.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.SymbolicEntityId

object LSBazelRepoMappingEntityId : SymbolicEntityId<LSBazelRepoMappingEntity> {
    override val presentableName: String get() = "Bazel repo mapping"
    override fun toString(): String = LSBazelRepoMappingEntityId::class.java.name
}
