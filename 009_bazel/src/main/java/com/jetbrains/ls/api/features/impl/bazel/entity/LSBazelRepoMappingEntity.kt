/*
 * Workspace entity holding three Bazel repository name maps: apparent to canonical, canonical to
 * apparent, and canonical to path. Each map reads as empty when never set.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.intellij.platform.workspace.storage.annotations.Default

interface LSBazelRepoMappingEntity : WorkspaceEntityWithSymbolicId {
    val apparentRepoNameToCanonicalName: Map<String, String>
        @Default get() = emptyMap()
    val canonicalRepoNameToApparentName: Map<String, String>
        @Default get() = emptyMap()
    val canonicalRepoNameToPath: Map<String, String>
        @Default get() = emptyMap()

    override val symbolicId: LSBazelRepoMappingEntityId
        get() = LSBazelRepoMappingEntityId
}
