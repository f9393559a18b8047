package com.jetbrains.analyzer.bootstrap

import com.intellij.util.concurrency.TransferredWriteActionService

/**
 * Runs the given actions directly on the calling thread.
 */
class AnalyzerTransferredWriteActionService : TransferredWriteActionService {
    /**
     * No thread switch is made. The action runs synchronously on the caller, so it has finished
     * when this returns.
     */
    override fun runOnEdtWithTransferredWriteActionAndWait(action: Runnable) = action.run()

    override fun <T> runOnBackgroundThreadWithTransferredWriteActionAndWait(action: Runnable) = action.run()
}
