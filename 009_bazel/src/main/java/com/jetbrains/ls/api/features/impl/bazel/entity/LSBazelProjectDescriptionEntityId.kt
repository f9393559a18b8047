/*
 * Fixed symbolic id shared by every Bazel project description entity; toString gives this object's
 * fully qualified class name.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.SymbolicEntityId

object LSBazelProjectDescriptionEntityId : SymbolicEntityId<LSBazelProjectDescriptionEntity> {
    override val presentableName: String get() = "Bazel project description"
    override fun toString(): String = LSBazelProjectDescriptionEntityId::class.java.name
}
