// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.scope.SecondPhaseSync: the full (second phase) sync.
package org.jetbrains.bazel.sync.scope

data object SecondPhaseSync : SyncScope
