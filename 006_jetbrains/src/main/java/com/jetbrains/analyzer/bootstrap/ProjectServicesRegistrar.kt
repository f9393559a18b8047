package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFileEvent
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileMoveEvent
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.impl.PsiCachedValuesFactory
import com.intellij.psi.impl.PsiManagerImpl
import com.intellij.psi.impl.smartPointers.SmartPointerManagerImpl
import com.intellij.psi.impl.source.PostprocessReformattingAspect
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.CachedValuesManagerImpl
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.filesystem.AnalyzerVirtualFileSystem
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile

/**
 * Registered as the PsiManager and PsiDocumentManager services: every call goes to the manager of
 * whichever AnalyzerContext is current at call time.
 */
private val ThePsiManager: DelegatingPsiManager = DelegatingPsiManager(PsiManagerProvider)
private val ThePsiDocumentManager: DelegatingPsiDocumentManager = DelegatingPsiDocumentManager(PsiDocumentManagerProvider)

/**
 * Registers the project-scope services in [builder], ties the VFS listener's lifetime to
 * [projectContainer], and applies [com.jetbrains.analyzer.api.AnalyzerProjectConfig.projectInits].
 */
internal suspend fun registerProjectServices(
    builder: AnalyzerContainerBuilder,
    pluginSet: PluginSet,
    projectContainer: AnalyzerProjectComponentManager,
    contextBuilder: AnalyzerContextImpl,
    project: AnalyzerProjectId,
    projectConfig: AnalyzerProjectConfig,
    mutableFileIndex: MutableFileIndex,
) {
  builder.loadPlugin(pluginSet.sequenceResolvedSortedDescriptorsForRegistration())

  // The cast throws if the "file" scheme is served by any other file system type.
  val vfs = VirtualFileManager.getInstance().getFileSystem("file")
      as AnalyzerVirtualFileSystem
  // Forward VFS change events into the MutableFileIndex; the listener is removed when the
  // project container is disposed.
  val vfsListener = object : VirtualFileListener {
    override fun fileCreated(event: VirtualFileEvent) {
      mutableFileIndex.markCreatedOrChanged(event.file)
    }

    override fun fileDeleted(event: VirtualFileEvent) {
      mutableFileIndex.markRemoved(event.file)
    }

    override fun fileMoved(event: VirtualFileMoveEvent) {
      // Treat a move as: removed at the old URL, added at the new one.
      val oldParent = event.oldParent
      if (oldParent is FileUrlVirtualFile) {
        // The moved file now reports its new location, so the old URL is rebuilt from the old
        // parent plus the file name; parents of other types are not un-indexed.
        mutableFileIndex.markRemoved(oldParent.fileUrl.child(event.fileName))
      }
      mutableFileIndex.markCreatedOrChanged(event.file)
    }
  }
  vfs.addVirtualFileListener(vfsListener)
  // Registering on the project container means disposing it unsubscribes the listener, so a
  // disposed project's index stops receiving events.
  Disposer.register(projectContainer) {
    @Suppress("DEPRECATION") // workspace-scope subscription is removed via direct vfs reference
    vfs.removeVirtualFileListener(vfsListener)
  }

  // Each service is set twice: the concrete instance goes into the context, while the builder gets
  // a fixed accessor object for the interface.
  contextBuilder.psiManager =
    PsiManagerImpl(project, AnalyzerFileManager(project, projectConfig.psiCache))
  builder.service(PsiManager::class.java, ThePsiManager)

  contextBuilder.psiDocumentManagerEx = AnalyzerPsiDocumentManager(project)
  builder.service(PsiDocumentManager::class.java, ThePsiDocumentManager)

  contextBuilder.cachedValuesFactory = PsiCachedValuesFactory(project)
  builder.service(
    CachedValuesManager::class.java,
    CachedValuesManagerImpl(project, AnalyzerCachedValueFactory),
  )

  // A null aspect is only logged; registration still continues.
  val reformatAspect = PostprocessReformattingAspect.getInstance(project)
  // Log the condition so it is visible instead of silently swallowed.
  if (reformatAspect == null) LOG.error("PostprocessReformattingAspect is null")

  contextBuilder.smartPointerManagerImpl = SmartPointerManagerImpl(project)
  builder.service(SmartPointerManager::class.java, AnalyzerSmartPointerManager)

  // Project inits run after the built-in services are registered, so they can look those services
  // up or replace them.
  for (init in projectConfig.projectInits) init(builder, project)

  // Workspace-model services.
  builder.workspaceModelServices(
    project, projectConfig.workspaceModel, contextBuilder, projectContainer,
  )
}
