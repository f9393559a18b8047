// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.BazelServerService: gives the Bazel server connection of a project.
package org.jetbrains.bazel.server

interface BazelServerService {
  fun getConnection(): BazelServerConnection
}
