// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.EntityType: the type of a generated entity, which creates its builders.
package com.intellij.platform.workspace.storage

abstract class EntityType<T : WorkspaceEntity, B : WorkspaceEntity.Builder<T>> {
  abstract val entityClass: Class<T>
  abstract val entityImplBuilderClass: Class<*>

  @Suppress("UNCHECKED_CAST")
  protected fun builder(): B = entityImplBuilderClass.getDeclaredConstructor().newInstance() as B
}
