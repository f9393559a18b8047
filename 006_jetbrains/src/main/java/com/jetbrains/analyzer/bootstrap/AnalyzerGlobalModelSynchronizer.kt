/*
 * Satisfies the global workspace model synchronizer contract without doing any work: no initial
 * state is loaded into the storage, the URL manager and job passed in are dropped, and clearing
 * caches has no effect.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.platform.eel.EelMachine
import com.intellij.platform.workspace.storage.InternalEnvironmentName
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.VersionedEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.intellij.workspaceModel.ide.JpsGlobalModelSynchronizer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

class AnalyzerGlobalModelSynchronizer : JpsGlobalModelSynchronizer {
    override fun loadInitialState(
        eelMachine: EelMachine,
        environmentName: InternalEnvironmentName,
        mutableStorage: MutableEntityStorage,
        initialEntityStorage: VersionedEntityStorage,
        loadedFromCache: Boolean,
    ): () -> Job {
        // The returned function yields a deferred already completed with Unit, so a caller waiting
        // on the job resumes at once.
        return { CompletableDeferred(Unit) };
    }

    override fun setVirtualFileUrlManager(vfuManager: VirtualFileUrlManager) {
    }

    override fun setProjectSynchronizationJob(job: Job) {
    }

    override fun dropCaches() {
    }

}
