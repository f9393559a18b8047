/*
 * Mutable counterpart of the Bazel project description entity: the type's factory and the
 * storage's modify calls hand this builder out, and callers set its fields before the entity is
 * added or updated.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(3)
interface LSBazelProjectDescriptionEntityBuilder : WorkspaceEntity.Builder<LSBazelProjectDescriptionEntity> {
    override var entitySource: EntitySource
    var isBazelProject: Boolean
    var projectRootDir: VirtualFileUrl?
    var workspaceName: String?
    var bazelBinPath: String?
    var bazelExecPath: String?
    var bazelReleaseVersion: String?
}
