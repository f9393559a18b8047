// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.EntityType: the type of a generated entity, which creates its builders.
package com.intellij.platform.workspace.storage

abstract class EntityType<T : WorkspaceEntity, B : WorkspaceEntity.Builder<T>> {
  open val entityClass: Class<T> get() = throw UnsupportedOperationException()
  open val entityImplClass: Class<*> get() = throw UnsupportedOperationException()
  abstract val entityImplBuilderClass: Class<*>

  @Suppress("UNCHECKED_CAST")
  protected fun builder(): B = entityImplBuilderClass.getDeclaredConstructor().newInstance() as B
}
