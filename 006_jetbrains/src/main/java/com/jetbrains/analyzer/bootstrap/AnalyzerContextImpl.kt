/*
 * Holds the services of one analyzer session behind the AnalyzerContext interface. Services known
 * at construction are passed in and never change. The rest are lateinit properties that callers
 * assign after the object exists, so each one must be set before anything reads it. Nothing in
 * this class checks or enforces the order of those assignments.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.diagnostic.LoadingState
import com.intellij.ide.plugins.PluginManagerCore.PluginsMutableState
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.ThreadingSupport
import com.intellij.openapi.command.CommandProcessorEx
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.impl.ProjectRootManagerImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.impl.PsiDocumentManagerEx
import com.intellij.psi.impl.PsiManagerImpl
import com.intellij.psi.impl.smartPointers.SmartPointerManagerEx
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.util.CachedValuesFactory
import com.intellij.util.EventDispatcher
import com.intellij.util.gist.storage.GistStorage
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.index.IndexConfiguration
import java.util.concurrent.atomic.AtomicReference

/**
 * Constructor values are read-only. The lateinit properties below are the only mutable state, and
 * they override interface members as settable vars.
 */
class AnalyzerContextImpl(
    override val lifetime: AnalyzerContextLifetime,
    override val analyzer: Analyzer,
    override val threadingSupport: ThreadingSupport,
    override val laterInvocator: AnalyzerLaterInvocator,
    override val pluginsMutableState: PluginsMutableState,
    override val registry: Registry,
    override val loadingState: AtomicReference<LoadingState>,
    override val applicationListenerDispatcher: EventDispatcher<ApplicationListener>,
    override val project: Project,
    override val fileTree: FileTree,
    override val workspaceModel: WorkspaceModelSnapshot,
    override val documentCache: AnalyzerDocumentCache,
    override val gistStorage: GistStorage
) : AnalyzerContext {
    /**
     * Reading any of these properties before it is assigned throws
     * UninitializedPropertyAccessException. Assigning one again silently replaces the earlier
     * value.
     */
    override lateinit var applicationComponentManager: ComponentManagerImpl
    override lateinit var fileIndex: FileIndex
    override lateinit var indexConfiguration: IndexConfiguration
    override lateinit var commandProcessor: CommandProcessorEx
    /**
     * This has the same type as applicationComponentManager, so mixing up the two assignments
     * still compiles.
     */
    override lateinit var projectComponentManager: ComponentManagerImpl
    override lateinit var psiManager: PsiManagerImpl
    override lateinit var cachedValuesFactory: CachedValuesFactory
    override lateinit var smartPointerManagerImpl: SmartPointerManagerEx
    override lateinit var psiDocumentManagerEx: PsiDocumentManagerEx
    override lateinit var fileTypeManager: FileTypeManagerEx
    override lateinit var projectRootManager: ProjectRootManagerImpl
}
