// Stand-in for the Bazel plug-in's org.jetbrains.bazel.commons.BazelPathsResolver: resolves paths of the Bazel output tree.
package org.jetbrains.bazel.commons

class BazelPathsResolver(val bazelInfo: BazelInfo)
