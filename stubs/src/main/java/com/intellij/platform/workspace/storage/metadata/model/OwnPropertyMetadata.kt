// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata: a property of an entity or class.
package com.intellij.platform.workspace.storage.metadata.model

class OwnPropertyMetadata(
  val name: String,
  val valueType: ValueTypeMetadata,
  val withDefault: Boolean,
  val isOpen: Boolean,
  val isKey: Boolean,
  val isComputable: Boolean,
)
