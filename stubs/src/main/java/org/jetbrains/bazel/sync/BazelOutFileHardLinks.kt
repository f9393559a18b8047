// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.BazelOutFileHardLinks: hard links to Bazel output files.
package org.jetbrains.bazel.sync

interface BazelOutFileHardLinks {
  companion object {
    val NONE: BazelOutFileHardLinks = object : BazelOutFileHardLinks {}
  }
}
