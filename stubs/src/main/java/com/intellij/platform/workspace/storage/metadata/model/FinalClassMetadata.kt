// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata: metadata of a final class used in entities.
package com.intellij.platform.workspace.storage.metadata.model

import com.intellij.platform.workspace.storage.metadata.StorageTypeMetadata

sealed class FinalClassMetadata : StorageTypeMetadata {
  class ClassMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>, val supertypes: List<String>) : FinalClassMetadata()
  class KnownClass(override val fqName: String) : FinalClassMetadata()
  class ObjectMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>, val supertypes: List<String>) : FinalClassMetadata()
}
