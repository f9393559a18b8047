// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.metadata.model.ExtPropertyMetadata: an extension property of an entity.
package com.intellij.platform.workspace.storage.metadata.model

class ExtPropertyMetadata(
  val name: String,
  val valueType: ValueTypeMetadata,
  val isComputable: Boolean,
  val isOpen: Boolean,
  val withDefault: Boolean,
  val receiverFqn: String,
)
