// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.metadata.StorageTypeMetadata: metadata of a type kept in the entity storage.
package com.intellij.platform.workspace.storage.metadata

interface StorageTypeMetadata {
  val fqName: String
}
