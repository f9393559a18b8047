// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkEntityBuilder: the builder of an SDK.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface SdkEntityBuilder : WorkspaceEntity.Builder<SdkEntity> {
  var name: String
  var type: String
  var roots: MutableList<SdkRoot>
  var additionalData: String
  var homePath: VirtualFileUrl?
}
