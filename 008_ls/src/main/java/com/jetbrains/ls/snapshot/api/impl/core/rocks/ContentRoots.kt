/*
 * Collects the content roots to index from a workspace model snapshot, running the collection
 * through the analyzer context's bind. The roots are concatenated in a fixed order: roots from
 * IndexableSetContributor extensions, then library and SDK roots, then module content roots.
 * LibraryRootsMode decides whether library and SDK entities are read at all, which of their roots
 * are kept, and the flag each kept root gets.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.platform.workspace.jps.entities.ContentRootEntity
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.LibraryRootTypeId
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.jps.entities.SdkRootTypeId
import com.intellij.platform.workspace.jps.entities.SourceRootTypeId
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.util.indexing.IndexableSetContributor
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.getFileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.ls.snapshot.api.impl.core.LibraryRootsMode

fun WorkspaceModelSnapshot.contentRoots(indexingContext: AnalyzerContext, libraryRootsMode: LibraryRootsMode): List<ContentRoot> =
  indexingContext.bind { indexableContentRoots(libraryRootsMode, this@contentRoots, indexingContext) }

private fun libraryContentRoot(
  mode: LibraryRootsMode,
  lib: LibraryEntity,
): ContentRoot {
  // Compiled roots are always kept, and other root types are dropped only under ExcludeSources.
  // Compiled roots get a true flag; other kept roots get true only under IndexSources and false in
  // any other mode.
  val roots = lib.roots
    .filter { it.type == LibraryRootTypeId.COMPILED || mode != LibraryRootsMode.ExcludeSources }
    .map {
      ContentRoot.SourceRoot(
        it.url.toFileUrl(),
        it.type == LibraryRootTypeId.COMPILED || mode == LibraryRootsMode.IndexSources,
      )
    }
  // Excluded roots are copied into a mutable list because that is what FileUrlList.fromList
  // receives.
  val excludedRoots = lib.excludedRoots.mapTo(mutableListOf()) { it.url.toFileUrl() }
  return ContentRoot(
    sourceRoots = roots,
    excludedRoots = FileUrlList.fromList(excludedRoots),
  )
}

private fun sdkContentRoot(
  mode: LibraryRootsMode,
  sdk: SdkEntity,
): ContentRoot {
  // Follows the same rule as libraries, with CLASSES as the root type that is always kept; SDKs
  // contribute no excluded roots.
  val roots = sdk.roots
    .filter { it.type == SdkRootTypeId.CLASSES || mode != LibraryRootsMode.ExcludeSources }
    .map {
      ContentRoot.SourceRoot(
        it.url.toFileUrl(),
        it.type == SdkRootTypeId.CLASSES || mode == LibraryRootsMode.IndexSources,
      )
    }
  return ContentRoot(
    sourceRoots = roots,
    excludedRoots = FileUrlList.empty(),
  )
}

private fun sourceContentRoot(
  id: SourceRootTypeId,
  contentRoot: ContentRootEntity,
): ContentRoot {
  // roots of the given type (test resources) get false, all others true
  val sourceRoots = contentRoot.sourceRoots.map {
    ContentRoot.SourceRoot(
      it.url.toFileUrl(),
      it.rootTypeId != id,
    )
  }
  return ContentRoot(
    sourceRoots = sourceRoots,
    excludedRoots = FileUrlList.fromList(contentRoot.excludedUrls.mapTo(mutableListOf()) { it.url.toFileUrl() }),
  )
}

/**
 * Converts through the URL string, so only the url text carries over into the FileUrl.
 */
private fun VirtualFileUrl.toFileUrl(): FileUrl = FileUrl.fromUrl(this.url)

/**
 * Under ExcludeAll, library and SDK entities are skipped, while contributor roots and module
 * content roots are still returned.
 */
private fun indexableContentRoots(
  mode: LibraryRootsMode,
  snapshot: WorkspaceModelSnapshot,
  context: AnalyzerContext,
): List<ContentRoot> {
  val testResourceRootType = SourceRootTypeId("java-test-resource")
  // Each contributor supplies both its global roots and its roots for this project, and each
  // becomes a single-URL ContentRoot.
  return IndexableSetContributor.EP_NAME.extensionList.flatMap { contributor ->
    (contributor.additionalRootsToIndex + contributor.getAdditionalProjectRootsToIndex(context.project)).map {
      ContentRoot.of(it.getFileUrl())
    }
  } + (
    if (mode == LibraryRootsMode.ExcludeAll) emptySequence()
    else (
      snapshot.entityStore.entities(LibraryEntity::class.java).map { libraryContentRoot(mode, it) }
        + snapshot.entityStore.entities(SdkEntity::class.java).map { sdkContentRoot(mode, it) }
      )
    ) + snapshot.entityStore.entities(ContentRootEntity::class.java).map { sourceContentRoot(testResourceRootType, it) }
}
