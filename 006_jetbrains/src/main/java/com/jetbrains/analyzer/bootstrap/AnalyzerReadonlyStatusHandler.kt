/*
 * Answers every writability request with OperationStatusImp without inspecting the given files.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.vfs.ReadonlyStatusHandler
import com.intellij.openapi.vfs.VirtualFile

internal class AnalyzerReadonlyStatusHandler : ReadonlyStatusHandler() {
    override fun ensureFilesWritable(files: Collection<VirtualFile>): OperationStatus = OperationStatusImp
}
