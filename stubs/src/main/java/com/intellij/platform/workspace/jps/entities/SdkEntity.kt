// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkEntity: an SDK.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntity

interface SdkEntity : WorkspaceEntity {
  val name: String
  val type: String
}
