// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.BazelServerConnections: the connection lookup of a project.
package org.jetbrains.bazel.server

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

fun Project.getConnection(): BazelServerConnection = service<BazelServerService>().getConnection()
