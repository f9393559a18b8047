// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.workspace.snapshot.WorkspaceSnapshotBuilder: indexes a resolved workspace.
package org.jetbrains.bazel.sync.workspace.snapshot

import com.intellij.openapi.project.Project
import org.jetbrains.bazel.commons.RepoMapping
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bazel.workspacecontext.WorkspaceContext

object WorkspaceSnapshotBuilder {
  fun build(project: Project, workspaceContext: WorkspaceContext, repoMapping: RepoMapping, workspace: BazelResolvedWorkspace): WorkspaceSnapshot =
    WorkspaceSnapshot(
      workspace.targets.associateBy { it.id },
      workspace.targets.flatMap { target -> target.sources.map { it to target.id } }.groupBy({ it.first }, { it.second }),
    )
}
