// Stand-in for the Bazel plug-in's org.jetbrains.bazel.commons.BazelReleaseVersions: writes a Bazel release as a version string.
package org.jetbrains.bazel.commons

fun toVersionString(release: BazelRelease): String = "release ${release.major}.${release.minor}.${release.patch}"
