// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspacemodel.entities.BazelProjectEntitySource: the source of the entities a Bazel sync adds.
package org.jetbrains.bazel.workspacemodel.entities

import com.intellij.platform.workspace.storage.EntitySource

data object BazelProjectEntitySource : EntitySource
