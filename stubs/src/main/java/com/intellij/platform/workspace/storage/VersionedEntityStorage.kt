// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.VersionedEntityStorage: a storage that changes over time.
package com.intellij.platform.workspace.storage

interface VersionedEntityStorage {
  val current: EntityStorage
}
