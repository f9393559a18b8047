// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.scope.SyncScope: what a sync covers.
package org.jetbrains.bazel.sync.scope

sealed interface SyncScope
