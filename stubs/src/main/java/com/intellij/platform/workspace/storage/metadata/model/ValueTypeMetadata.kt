// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata: the type of an entity property.
package com.intellij.platform.workspace.storage.metadata.model

import com.intellij.platform.workspace.storage.ConnectionId

sealed class ValueTypeMetadata {
  abstract val isNullable: Boolean

  sealed class SimpleType : ValueTypeMetadata() {
    class PrimitiveType(val type: String, override val isNullable: Boolean) : SimpleType()
    class CustomType(val typeMetadata: FinalClassMetadata, override val isNullable: Boolean) : SimpleType()
  }

  class ParameterizedType(val generic: SimpleType.PrimitiveType, val typeArguments: List<ValueTypeMetadata>) : ValueTypeMetadata() {
    override val isNullable: Boolean get() = generic.isNullable
  }

  class EntityReference(
    val entityFqName: String,
    val isChild: Boolean,
    val connectionType: ConnectionId.ConnectionType,
    override val isNullable: Boolean,
  ) : ValueTypeMetadata()
}
