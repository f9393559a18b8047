/*
 * Entry points for building and editing the repo mapping entity. Both create functions forward to
 * the entity type's invoke and return a builder not yet in any storage. Modify runs the lambda on
 * a builder for an entity already stored and returns the updated entity.
 */
@file:JvmName("LSBazelRepoMappingEntityModificationsKt")

package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

public fun MutableEntityStorage.modifyLSBazelRepoMappingEntity(
    entity: LSBazelRepoMappingEntity,
    modification: LSBazelRepoMappingEntityBuilder.() -> Unit,
): LSBazelRepoMappingEntity = modifyEntity(LSBazelRepoMappingEntityBuilder::class.java, entity, modification)

/**
 * JvmOverloads adds a Java overload that takes only the source.
 */
@JvmOverloads
@JvmName("createLSBazelRepoMappingEntity")
public fun createLSBazelRepoMappingEntity(
    entitySource: EntitySource,
    init: (LSBazelRepoMappingEntityBuilder.() -> Unit)? = null,
) : LSBazelRepoMappingEntityBuilder = LSBazelRepoMappingEntityType(entitySource, init)

/**
 * The entity's factory by its generated-code name, for callers that name the source [source].
 */
object LSBazelRepoMappingEntityModifications {
    fun createLSBazelRepoMappingEntity(
        source: EntitySource,
        init: (LSBazelRepoMappingEntityBuilder.() -> Unit)? = null,
    ): LSBazelRepoMappingEntityBuilder = LSBazelRepoMappingEntityType(source, init)
}
