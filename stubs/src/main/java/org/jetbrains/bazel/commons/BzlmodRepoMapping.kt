// Stand-in for the Bazel plug-in's org.jetbrains.bazel.commons.BzlmodRepoMapping: the repository mapping of a Bzlmod workspace.
package org.jetbrains.bazel.commons

import java.nio.file.Path

data class BzlmodRepoMapping(
  val apparentRepoNameToCanonicalName: Map<String, String>,
  val canonicalRepoNameToPath: Map<String, Path>,
) : RepoMapping
