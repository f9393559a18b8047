/*
 * Runs each block with the project's ImportProgressTracker reporter, so progress the block reports
 * ends up in that tracker's status line; the block's result is returned unchanged.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.components.service
import com.intellij.platform.util.progress.RawProgressReporter
import org.jetbrains.bazel.server.sync.RawProgressReporterProvider

internal class RawProgressReporterProviderImpl(
    private val connection: BazelServerConnectionImpl
) : RawProgressReporterProvider {
    override suspend fun <T> invoke(block: suspend (RawProgressReporter) -> T): T {
        return block(connection.project.service<ImportProgressTracker>().progressReporter)
    }
}
