/*
 * Registers workspace-storage metadata for two types and fixes a hash for each registered name.
 * The first type is the entity source class WorkspaceEntitySource, which holds a VirtualFileUrl
 * and has EntitySource as its supertype. The second is the entity ModuleCoordinateEntity, which
 * has a source, a module link and a coordinate string. Entries are keyed by fully qualified name,
 * and ModuleCoordinateEntityData.getMetadata looks its metadata up by the same string, so a
 * renamed type must be changed in both places.
 */
package com.jetbrains.ls.imports.api.impl

import com.intellij.platform.workspace.storage.ConnectionId
import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.ExtPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata

/**
 * Being an object, this is one shared instance; every lookup from the data class reads the same
 * registered entries.
 */
object MetadataStorageImpl : MetadataStorageBase() {
    override fun initializeMetadata() {
        // This non-nullable String type is built once and reused for the coordinate property
        // below.
        val primitiveTypeStringNotNullable = ValueTypeMetadata.SimpleType.PrimitiveType("String", false)

        // Describes the source class as a final class with one non-nullable virtualFileUrl
        // property of type VirtualFileUrl, listing EntitySource as its supertype.
        addMetadata(
            FinalClassMetadata.ClassMetadata(
                "com.jetbrains.ls.imports.api.WorkspaceEntitySource",
                listOf(
                    OwnPropertyMetadata(
                        "virtualFileUrl",
                        ValueTypeMetadata.SimpleType.CustomType(
                            FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
                            false
                        ),
                        false, false, false, false
                    )
                ),
                listOf("com.intellij.platform.workspace.storage.EntitySource")
            )
        )

        // Lists the own properties entitySource, module (a one-to-one reference to ModuleEntity)
        // and coordinate. It also declares an extension property, coordinateEntity, on
        // ModuleEntity that refers back to this entity. The name given for the data class must
        // match the class ModuleCoordinateEntityData.
        addMetadata(
            EntityMetadata(
                "com.jetbrains.ls.imports.api.ModuleCoordinateEntity",
                listOf(
                    OwnPropertyMetadata(
                        "entitySource",
                        ValueTypeMetadata.SimpleType.CustomType(
                            FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"),
                            false
                        ),
                        false, false, false, false
                    ),
                    OwnPropertyMetadata(
                        "module",
                        ValueTypeMetadata.EntityReference(
                            "com.intellij.platform.workspace.jps.entities.ModuleEntity",
                            false,
                            ConnectionId.ConnectionType.ONE_TO_ONE,
                            false
                        ),
                        false, false, false, false
                    ),
                    OwnPropertyMetadata("coordinate", primitiveTypeStringNotNullable, false, false, false, false)
                ),
                listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
                listOf(
                    ExtPropertyMetadata(
                        "coordinateEntity",
                        ValueTypeMetadata.EntityReference(
                            "com.jetbrains.ls.imports.api.ModuleCoordinateEntity",
                            true,
                            ConnectionId.ConnectionType.ONE_TO_ONE,
                            true
                        ),
                        false, false, false,
                        "com.intellij.platform.workspace.jps.entities.ModuleEntity"
                    )
                ),
                "com.jetbrains.ls.imports.api.impl.ModuleCoordinateEntityData",
                false
            )
        )
    }

    /**
     * Each hash is stored under the same fully qualified name as its metadata, and the
     * EntitySource supertype gets its own entry; the numbers are fixed literals here.
     */
    override fun initializeMetadataHash() {
        addMetadataHash("com.jetbrains.ls.imports.api.ModuleCoordinateEntity", -1472978126)

        addMetadataHash("com.intellij.platform.workspace.storage.EntitySource", -1916480691)

        addMetadataHash("com.jetbrains.ls.imports.api.WorkspaceEntitySource", 20366397)

    }
}
