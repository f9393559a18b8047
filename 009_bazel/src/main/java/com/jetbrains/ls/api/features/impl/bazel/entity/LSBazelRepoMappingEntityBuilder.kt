/*
 * Mutable counterpart of the repo mapping entity; the type's factory and the storage's modify
 * calls hand it out so callers can replace the three maps.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity

@GeneratedCodeApiVersion(3)
interface LSBazelRepoMappingEntityBuilder : WorkspaceEntity.Builder<LSBazelRepoMappingEntity> {
    override var entitySource: EntitySource
    var apparentRepoNameToCanonicalName: Map<String, String>
    var canonicalRepoNameToApparentName: Map<String, String>
    var canonicalRepoNameToPath: Map<String, String>
}
