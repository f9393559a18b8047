// Stand-in for the Bazel plug-in's org.jetbrains.bazel.ignore.BazelIgnoreService: tells the paths a workspace ignores.
package org.jetbrains.bazel.ignore

import java.nio.file.Path

interface BazelIgnoreService {
  fun isIgnored(path: Path): Boolean
}
