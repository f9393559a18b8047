/*
 * Hands out one BazelServerConnectionImpl per service instance; Kotlin's default lazy creates it
 * on the first getConnection call, synchronized, and every later call reuses it.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.project.Project
import org.jetbrains.bazel.server.BazelServerConnection
import org.jetbrains.bazel.server.BazelServerService

internal class BazelServerServiceImpl(val project: Project) : BazelServerService {
    private val connectionLazy = lazy { BazelServerConnectionImpl(project) }

    override fun getConnection(): BazelServerConnection {
        return connectionLazy.value
    }
}
