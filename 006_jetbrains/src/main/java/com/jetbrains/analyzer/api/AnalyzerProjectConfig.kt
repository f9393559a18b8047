/*
 * Gathers what is needed to open one analyzer project: plugins, identity, file tree and index,
 * workspace model, caches, gist storage and setup hooks.
 */
package com.jetbrains.analyzer.api

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.intellij.util.gist.storage.GistStorage
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCache
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot

/**
 * Because this is a data class, equality covers every field, but the init lambdas compare by
 * identity, so configs built with separate lambda instances are not equal. Both hook lists default
 * to empty.
 */
data class AnalyzerProjectConfig(
    val pluginSet: PluginSet,
    val projectId: AnalyzerProjectId,
    val fileTree: FileTree,
    val fileIndex: FileIndex,
    val workspaceModel: WorkspaceModelSnapshot,
    val psiCache: AnalyzerPsiCache,
    val documentCache: AnalyzerDocumentCache,
    val gistStorage: GistStorage,
    val applicationInits: List<suspend (AnalyzerContainerBuilder, Application) -> Unit> = emptyList(),
    val projectInits: List<suspend (AnalyzerContainerBuilder, Project) -> Unit> = emptyList(),
)
