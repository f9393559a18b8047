/*
 * Binds the repo mapping interfaces to their implementation and builder classes, and offers a
 * factory call.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.jetbrains.ls.api.features.impl.bazel.entity.impl.LSBazelRepoMappingEntityImpl

object LSBazelRepoMappingEntityType : EntityType<LSBazelRepoMappingEntity, LSBazelRepoMappingEntityBuilder>() {
    override val entityImplClass: Class<*>
        get() = LSBazelRepoMappingEntityImpl::class.java

    override val entityImplBuilderClass: Class<*>
        get() = LSBazelRepoMappingEntityImpl.Builder::class.java

    operator fun invoke(
        entitySource: EntitySource,
        init: (LSBazelRepoMappingEntityBuilder.() -> Unit)? = null,
    ): LSBazelRepoMappingEntityBuilder {
        val builder = builder()
        // Setting the source before init lets init read or replace it; a null init leaves only the
        // source and the empty-map defaults.
        builder.entitySource = entitySource
        init?.invoke(builder)
        return builder
    }
}
