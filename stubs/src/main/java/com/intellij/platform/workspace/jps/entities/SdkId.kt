// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkId: the id of an SDK.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.SymbolicEntityId

data class SdkId(val name: String, val type: String) : SymbolicEntityId<SdkEntity> {
  override val presentableName: String get() = name
}
