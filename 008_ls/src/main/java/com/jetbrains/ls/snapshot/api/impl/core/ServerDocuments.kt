/*
 * Implements LSDocuments by turning document open, close and change notifications into writes on
 * the shared workspace. Each notification follows the same order: write to the workspace, possibly
 * rebuild the analyzer context and install it through the delegate, then emit on
 * documentUpdatedFlow. Open and close rebuild only when their writer reports through its callback
 * that a rebuild is needed, while change always rebuilds. The version and open-document queries
 * read the current workspace state directly.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSDocuments
import com.jetbrains.ls.api.core.util.scheme
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import com.jetbrains.lsp.protocol.TextDocumentContentChangeEvent
import com.jetbrains.lsp.protocol.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ServerDocuments(
    private val workspace: Workspace,
    private val documentUpdatedFlow: MutableSharedFlow<Unit>,
    private val analyzer: Analyzer,
    private val writePluginSet: PluginSet,
    private val projectId: AnalyzerProjectId,
    private val analysisScope: CoroutineScope,
    private val documentIndexer: AnalyzerContext,
    private val analysisPluginSet: PluginSet,
    private val analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
) : LSDocuments {

    override suspend fun didOpen(
        uri: URI,
        fileText: String,
        version: Int,
        languageId: String
    ) {
        // Only URIs with the file scheme are handled; any other URI returns before any write,
        // rebuild or emission.
        if (uri.scheme != "file") return
        // A URI with no file URL returns silently, so nothing is emitted on the flow.
        val fileUrl = uri.toFileUrl() ?: return
        // The writer's callback sets this flag during the write, and it is read only after the
        // write returns.
        var shouldUpdateSnapshot = false
        workspace.write(
            didOpenWriter(
                fileUrl,
                fileText,
                version,
                languageId,
                { shouldUpdateSnapshot = it },
                analyzer,
                workspace,
                writePluginSet,
                projectId,
            )
        )
        if (shouldUpdateSnapshot) {
            analysisContextDelegate.setAnalysisContext(
                createAnalysisContext(analysisScope, workspace, documentIndexer, analyzer, analysisPluginSet, projectId)
            )
        }
        // This emission happens whether or not the context was rebuilt.
        documentUpdatedFlow.emit(Unit)
    }

    override suspend fun didClose(uri: URI) {
        val fileUrl = uri.toFileUrl() ?: return
        var shouldUpdateSnapshot = false
        workspace.write(
            didCloseWriter(
                fileUrl,
                { shouldUpdateSnapshot = it },
                analyzer,
                workspace,
                writePluginSet,
                projectId,
            )
        )
        if (shouldUpdateSnapshot) {
            analysisContextDelegate.setAnalysisContext(
                createAnalysisContext(analysisScope, workspace, documentIndexer, analyzer, analysisPluginSet, projectId)
            )
        }
        documentUpdatedFlow.emit(Unit)
    }

    override suspend fun didChange(uri: URI, changes: List<TextDocumentContentChangeEvent>) {
        // An empty change list returns before any write, rebuild or emission.
        if (changes.isEmpty()) return
        val fileUrl = uri.toFileUrl() ?: return
        val changedFiles = listOf(fileUrl)
        workspace.write(
            didChangeLambda(
                fileUrl,
                changes,
                changedFiles,
                analyzer,
                workspace,
                writePluginSet,
                projectId,
            )
        )
        // A change always rebuilds the context, unlike open and close, and the rebuild runs after
        // the write so it is built from the updated workspace.
        analysisContextDelegate.setAnalysisContext(
            createAnalysisContext(analysisScope, workspace, documentIndexer, analyzer, analysisPluginSet, projectId)
        )
        documentUpdatedFlow.emit(Unit)
    }

    override fun getVersion(uri: URI): Int? {
        val fileUrl = uri.toFileUrl() ?: return null
        // This returns null when the URI has no file URL or when the workspace holds no version
        // for that file.
        return workspace.state().documents.versionByFileUrl[fileUrl]
    }

    /**
     * This lists every document that has text in the current workspace state, converting each file
     * URL key back into a URI.
     */
    override fun openDocuments(): List<URI> =
        workspace.state().documents.textByFileUrl.keys.asSequence().map { it.asURI() }.toList()
}
