// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.LibraryId: the id of a library.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.SymbolicEntityId

data class LibraryId(val name: String) : SymbolicEntityId<LibraryEntity> {
  override val presentableName: String get() = name
}
