// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.BazelServerConnection: a connection to the Bazel server.
package org.jetbrains.bazel.server

interface BazelServerConnection {
  suspend fun <T> runWithServer(task: suspend (BazelServerFacade) -> T): T
}
