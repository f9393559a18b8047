package com.jetbrains.ls.api.core.util

import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.jps.entities.SdkEntityBuilder
import com.intellij.platform.workspace.jps.entities.SdkRoot
import com.intellij.platform.workspace.jps.entities.SdkRootTypeId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager

/**
 * Adds an SDK entity named [name] of [type] to [storage], with class roots [classesUrls] and
 * source roots [sourcesUrls] (LSP URIs; ones that cannot be mapped are skipped). [init] may set
 * further fields such as the home path.
 */
fun createSdkEntity(
  name: String,
  type: SdkTypeId,
  classesUrls: List<String>,
  sourcesUrls: List<String>,
  virtualFileUrlManager: VirtualFileUrlManager,
  entitySource: EntitySource,
  storage: MutableEntityStorage,
  init: SdkEntityBuilder.() -> Unit = {},
): SdkEntity {
  // URIs that lspUriToIntellijUri rejects are dropped silently, without an error.
  fun roots(urls: List<String>, rootType: SdkRootTypeId): List<SdkRoot> = urls.mapNotNull { url ->
    lspUriToIntellijUri(url)?.let { SdkRoot(virtualFileUrlManager.getOrCreateFromUrl(it), rootType) }
  }

  // Class roots come before source roots.
  val roots = roots(classesUrls, SdkRootTypeId.CLASSES) + roots(sourcesUrls, SdkRootTypeId.SOURCES)
  // init runs inside the entity builder, so it can change fields the constructor set.
  return storage.addEntity(SdkEntity(name, type.name, roots, "", entitySource) { init() })
}
