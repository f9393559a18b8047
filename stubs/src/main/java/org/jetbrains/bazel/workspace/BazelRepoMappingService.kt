// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspace.BazelRepoMappingService: the external repository names of a project.
package org.jetbrains.bazel.workspace

import java.nio.file.Path

interface BazelRepoMappingService {
  var apparentRepoNameToCanonicalName: Map<String, String>
  var canonicalRepoNameToApparentName: Map<String, String>
  var canonicalRepoNameToPath: Map<String, Path>
}
