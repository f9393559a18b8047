// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.impl.stores.ComponentStoreOwner.
package com.intellij.openapi.components.impl.stores

interface ComponentStoreOwner {
  val componentStore: IComponentStore
}
