// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase: the metadata registry of one package of entities.
package com.intellij.platform.workspace.storage.metadata.impl

import com.intellij.platform.workspace.storage.metadata.StorageTypeMetadata
import java.util.concurrent.ConcurrentHashMap

abstract class MetadataStorageBase {
  private val metadata = ConcurrentHashMap<String, StorageTypeMetadata>()
  private val hashes = ConcurrentHashMap<String, Int>()
  private val initialized by lazy {
    initializeMetadata()
    initializeMetadataHash()
  }

  protected abstract fun initializeMetadata()

  protected abstract fun initializeMetadataHash()

  protected fun addMetadata(typeMetadata: StorageTypeMetadata) {
    metadata[typeMetadata.fqName] = typeMetadata
  }

  protected fun addMetadataHash(typeFqn: String, metadataHash: Int) {
    hashes[typeFqn] = metadataHash
  }

  fun getMetadataByTypeFqn(fqName: String): StorageTypeMetadata {
    initialized
    return metadata[fqName] ?: error("No metadata for $fqName")
  }

  fun getMetadataHashByTypeFqn(fqName: String): Int {
    initialized
    return hashes[fqName] ?: error("No metadata hash for $fqName")
  }
}
