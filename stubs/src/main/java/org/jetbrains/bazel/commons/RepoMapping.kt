// Stand-in for the Bazel plug-in's org.jetbrains.bazel.commons.RepoMapping: the external repository mapping of a workspace.
package org.jetbrains.bazel.commons

sealed interface RepoMapping
