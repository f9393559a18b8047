// Stand-in for the Bazel plug-in's org.jetbrains.bazel.commons.RepoMappingDisabled: no repository mapping (Bzlmod off).
package org.jetbrains.bazel.commons

data object RepoMappingDisabled : RepoMapping
