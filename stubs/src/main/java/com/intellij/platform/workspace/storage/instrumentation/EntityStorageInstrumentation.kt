// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation: a storage snapshot that entities are read from.
package com.intellij.platform.workspace.storage.instrumentation

import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity

interface EntityStorageInstrumentation : ImmutableEntityStorage {
  fun <T : WorkspaceEntity> initializeEntity(entityId: Long, newInstance: () -> T): T

  fun <P : WorkspaceEntity> parentOf(entityId: Long, parentClass: Class<P>): P?
}
