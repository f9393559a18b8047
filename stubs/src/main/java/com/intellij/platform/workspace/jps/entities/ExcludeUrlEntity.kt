// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ExcludeUrlEntity: an excluded url.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface ExcludeUrlEntity : WorkspaceEntity {
  val url: VirtualFileUrl
}
