// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.metadata.model.EntityMetadata: metadata of an entity type.
package com.intellij.platform.workspace.storage.metadata.model

import com.intellij.platform.workspace.storage.metadata.StorageTypeMetadata

class EntityMetadata(
  override val fqName: String,
  val properties: List<OwnPropertyMetadata>,
  val supertypes: List<String>,
  val extProperties: List<ExtPropertyMetadata>,
  val entityDataFqName: String,
  val isAbstract: Boolean,
) : StorageTypeMetadata
