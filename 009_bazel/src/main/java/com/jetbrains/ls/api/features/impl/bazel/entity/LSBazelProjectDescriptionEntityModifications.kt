/*
 * Entry points for building and editing the Bazel project description entity. The create functions
 * forward to the entity type's invoke, which returns a builder not yet in any storage. Modify runs
 * the given lambda on a builder for an entity already stored and returns the updated entity.
 */
@file:JvmName("LSBazelProjectDescriptionEntityModificationsKt")

package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

public fun MutableEntityStorage.modifyLSBazelProjectDescriptionEntity(
    entity: LSBazelProjectDescriptionEntity,
    modification: LSBazelProjectDescriptionEntityBuilder.() -> Unit,
): LSBazelProjectDescriptionEntity = modifyEntity(LSBazelProjectDescriptionEntityBuilder::class.java, entity, modification)

/**
 * JvmOverloads gives Java callers a second overload without init, in which case only the source is
 * set.
 */
@JvmOverloads
@JvmName("createLSBazelProjectDescriptionEntity")
public fun createLSBazelProjectDescriptionEntity(
    entitySource: EntitySource,
    init: (LSBazelProjectDescriptionEntityBuilder.() -> Unit)? = null,
): LSBazelProjectDescriptionEntityBuilder = LSBazelProjectDescriptionEntityType(entitySource, init)

/**
 * The entity's factory by its generated-code name, for callers that name the source [source].
 */
object LSBazelProjectDescriptionEntityModifications {
    fun createLSBazelProjectDescriptionEntity(
        source: EntitySource,
        init: (LSBazelProjectDescriptionEntityBuilder.() -> Unit)? = null,
    ): LSBazelProjectDescriptionEntityBuilder = LSBazelProjectDescriptionEntityType(source, init)
}
