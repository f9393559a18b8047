/*
 * Workspace entity holding facts about a Bazel project; every instance reports the same fixed
 * symbolic id, so a lookup by that id finds it.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.intellij.platform.workspace.storage.annotations.Default
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface LSBazelProjectDescriptionEntity : WorkspaceEntityWithSymbolicId {
    val isBazelProject: Boolean
        /**
         * Reads false when a builder leaves it unset; the nullable fields below stay null instead.
         */
        @Default get() = false

    val projectRootDir: VirtualFileUrl?

    val workspaceName: String?

    val bazelBinPath: String?

    val bazelExecPath: String?

    val bazelReleaseVersion: String?

    override val symbolicId: LSBazelProjectDescriptionEntityId
        get() = LSBazelProjectDescriptionEntityId
}
