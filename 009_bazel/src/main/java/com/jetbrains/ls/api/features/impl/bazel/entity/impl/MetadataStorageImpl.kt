/*
 * Describes to the workspace storage the shape of two Bazel entity types, project description and
 * repository mapping, along with the object types that serve as their symbolic ids, and records
 * one integer hash per class name. initializeMetadata builds a few shared primitive descriptors
 * and registers four class descriptions through addMetadata. initializeMetadataHash registers five
 * hashes through addMetadataHash, one of them for the SymbolicEntityId interface itself. Every
 * description and hash is keyed by a fully qualified class name written as a string, so those
 * strings must keep matching the real entity, id and data classes.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity.impl

import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata

/**
 * A singleton object, so all these descriptions go into one MetadataStorageBase instance.
 */
public object MetadataStorageImpl : MetadataStorageBase() {
  /**
   * Registers the two id objects first, then the entities that point at them. Each entity repeats
   * its id's full ObjectMetadata inline in its symbolicId property instead of referring to the
   * earlier registration, so a change to an id's properties has to be made in both places.
   */
  override fun initializeMetadata() {
    // type0 is String with the flag false and is used for id names and for map keys and values.
    // type2 is the same String type with the flag true and is used only for the project
    // description's workspaceName and three bazel text fields.
    val type0 = ValueTypeMetadata.SimpleType.PrimitiveType("String", false)
    // type1 is used only by isBazelProject.
    val type1 = ValueTypeMetadata.SimpleType.PrimitiveType("Boolean", false)
    val type2 = ValueTypeMetadata.SimpleType.PrimitiveType("String", true)
    // type3 is the raw Map type and appears only as the base of a ParameterizedType with two type0
    // arguments, which describes String-to-String maps.
    val type3 = ValueTypeMetadata.SimpleType.PrimitiveType("Map", false)
    // Id of the repository-mapping entity: an object with one String property, presentableName,
    // declared to implement SymbolicEntityId.
    addMetadata(
        FinalClassMetadata.ObjectMetadata(
            "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityId",
            listOf(
                OwnPropertyMetadata(
                    "presentableName",
                    type0,
                    false,
                    false,
                    false,
                    false
                )
            ),
            listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
        )
    )
    // Same shape as the repo-mapping id above, for the project-description entity; only the class
    // name differs.
    addMetadata(
        FinalClassMetadata.ObjectMetadata(
            "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityId",
            listOf(
                OwnPropertyMetadata(
                    "presentableName",
                    type0,
                    false,
                    false,
                    false,
                    false
                )
            ),
            listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
        )
    )
    // Project description entity: entitySource, an isBazelProject Boolean, a projectRootDir
    // VirtualFileUrl, four String fields for the workspace name and the Bazel bin path, exec path
    // and release version, and symbolicId. Of the four flag arguments on each property, the third
    // is true only for isBazelProject and the second only for symbolicId. The data class is named
    // by its string near the end.
    addMetadata(
        EntityMetadata(
            "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntity",
            listOf(
                OwnPropertyMetadata(
                    "entitySource",
                    ValueTypeMetadata.SimpleType.CustomType(
                        FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"),
                        false
                    ),
                    false,
                    false,
                    false,
                    false
                ),
                OwnPropertyMetadata(
                    "isBazelProject",
                    type1,
                    false,
                    false,
                    true,
                    false
                ),
                OwnPropertyMetadata(
                    "projectRootDir",
                    ValueTypeMetadata.SimpleType.CustomType(
                        FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
                        true
                    ),
                    false,
                    false,
                    false,
                    false
                ),
                OwnPropertyMetadata(
                    "workspaceName",
                    type2,
                    false,
                    false,
                    false,
                    false
                ),
                OwnPropertyMetadata(
                    "bazelBinPath",
                    type2,
                    false,
                    false,
                    false,
                    false
                ),
                OwnPropertyMetadata(
                    "bazelExecPath",
                    type2,
                    false,
                    false,
                    false,
                    false
                ),
                OwnPropertyMetadata(
                    "bazelReleaseVersion",
                    type2,
                    false,
                    false,
                    false,
                    false
                ),
                OwnPropertyMetadata(
                    "symbolicId",
                    ValueTypeMetadata.SimpleType.CustomType(
                        FinalClassMetadata.ObjectMetadata(
                            "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityId",
                            listOf(
                                OwnPropertyMetadata(
                                    "presentableName",
                                    type0,
                                    false,
                                    false,
                                    false,
                                    false
                                )
                            ),
                            listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
                        ),
                        false
                    ),
                    false,
                    true,
                    false,
                    false
                )
            ),
            listOf(
                "com.intellij.platform.workspace.storage.WorkspaceEntity",
                "com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId"
            ),
            listOf(),
            "com.jetbrains.ls.api.features.impl.bazel.entity.impl.LSBazelProjectDescriptionEntityData",
            false
        )
    )
    // Repository mapping entity: three String-to-String maps linking apparent repo names,
    // canonical repo names and paths in the directions their names give, plus entitySource and
    // symbolicId. As in the project description, the third flag is true on each map and the second
    // flag only on symbolicId.
    addMetadata(
        EntityMetadata(
            "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntity",
            listOf(
                OwnPropertyMetadata(
                    "entitySource",
                    ValueTypeMetadata.SimpleType.CustomType(
                        FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"),
                        false
                    ),
                    false,
                    false,
                    false,
                    false
                ),
                OwnPropertyMetadata(
                    "apparentRepoNameToCanonicalName",
                    ValueTypeMetadata.ParameterizedType(
                        type3,
                        listOf(type0, type0)
                    ),
                    false,
                    false,
                    true,
                    false
                ),
                OwnPropertyMetadata(
                    "canonicalRepoNameToApparentName",
                    ValueTypeMetadata.ParameterizedType(
                        type3,
                        listOf(type0, type0)
                    ),
                    false,
                    false,
                    true,
                    false
                ),
                OwnPropertyMetadata(
                    "canonicalRepoNameToPath",
                    ValueTypeMetadata.ParameterizedType(
                        type3,
                        listOf(type0, type0)
                    ),
                    false,
                    false,
                    true,
                    false
                ),
                OwnPropertyMetadata(
                    "symbolicId",
                    ValueTypeMetadata.SimpleType.CustomType(
                        FinalClassMetadata.ObjectMetadata(
                            "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityId",
                            listOf(
                                OwnPropertyMetadata(
                                    "presentableName",
                                    type0,
                                    false,
                                    false,
                                    false,
                                    false
                                )
                            ),
                            listOf("com.intellij.platform.workspace.storage.SymbolicEntityId")
                        ),
                        false
                    ),
                    false,
                    true,
                    false,
                    false
                )
            ),
            listOf(
                "com.intellij.platform.workspace.storage.WorkspaceEntity",
                "com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId"
            ),
            listOf(),
            "com.jetbrains.ls.api.features.impl.bazel.entity.impl.LSBazelRepoMappingEntityData",
            false
        )
    )
  }

  /**
   * Registers one integer per fully qualified name: the two entities, their two id objects and the
   * SymbolicEntityId interface they implement. Each hash must stay paired with the same name
   * string used in initializeMetadata.
   */
  override fun initializeMetadataHash() {
    addMetadataHash("com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntity", -1092332395)
    addMetadataHash("com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntity", -399566620)
    addMetadataHash(
        "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityId", 1736750847)
    addMetadataHash(
        "com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityId", -1256714524)
    addMetadataHash("com.intellij.platform.workspace.storage.SymbolicEntityId", -550072313)
  }
}
