/*
 * Binds the Bazel project description interfaces to their implementation and builder classes, and
 * offers a factory call.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.jetbrains.ls.api.features.impl.bazel.entity.impl.LSBazelProjectDescriptionEntityImpl

object LSBazelProjectDescriptionEntityType : EntityType<LSBazelProjectDescriptionEntity, LSBazelProjectDescriptionEntityBuilder>() {
    override val entityImplClass: Class<*>
        get() = LSBazelProjectDescriptionEntityImpl::class.java

    override val entityImplBuilderClass: Class<*>
        get() = LSBazelProjectDescriptionEntityImpl.Builder::class.java

    operator fun invoke(
        entitySource: EntitySource,
        init: (LSBazelProjectDescriptionEntityBuilder.() -> Unit)? = null,
    ): LSBazelProjectDescriptionEntityBuilder {
        val builder = builder()
        // The source is set before init runs, so init sees it and may replace it; with a null init
        // the builder carries only the source and the field defaults.
        builder.entitySource = entitySource
        init?.invoke(builder)
        return builder
    }
}
