// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.SyncHooks: the sync hooks registered for a project (none here).
package org.jetbrains.bazel.sync

import com.intellij.openapi.project.Project

fun Project.getProjectPreSyncHooks(): List<ProjectPreSyncHook> = emptyList()

fun Project.getProjectPostSyncHooks(): List<ProjectPostSyncHook> = emptyList()

fun getProjectSyncHooks(project: Project): List<ProjectSyncHook> = emptyList()
