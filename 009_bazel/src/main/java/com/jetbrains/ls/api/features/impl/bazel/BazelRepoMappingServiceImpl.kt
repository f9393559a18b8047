/*
 * Keeps Bazel repository name mappings in one workspace-model entity reached through a
 * SingletonEntityAccessor, and each map property reads or writes that entity. Repository paths are
 * stored as absolute path strings and parsed back into Path objects lazily. The parsed map is
 * cached until a path write or a storage push or pop clears it. pushStorage and popStorage forward
 * to the accessor and then clear the cache, since the entity read afterwards may differ.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.util.concurrency.SynchronizedClearableLazy
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntity
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityBuilder
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityId
import com.jetbrains.ls.api.features.impl.bazel.entity.SingletonEntityAccessor
import com.jetbrains.ls.api.features.impl.bazel.entity.createLSBazelRepoMappingEntity
import org.jetbrains.bazel.workspace.BazelRepoMappingService
import java.nio.file.Path
import kotlin.io.path.absolutePathString

class BazelRepoMappingServiceImpl(
    private val project: Project,
    private val entityAccessor: SingletonEntityAccessor<LSBazelRepoMappingEntity, LSBazelRepoMappingEntityBuilder>
) : BazelRepoMappingService, LSScopedEntityStorageConsumer {
    /**
     * Builds the accessor for the entity with id LSBazelRepoMappingEntityId; the lambda creates
     * the entity for a given EntitySource through createLSBazelRepoMappingEntity.
     */
    constructor(project: Project) : this(
        project,
        SingletonEntityAccessor(
            project,
            LSBazelRepoMappingEntityId,
            LSBazelRepoMappingEntity::class.java,
            LSBazelRepoMappingEntityBuilder::class.java
        ) { source: EntitySource -> createLSBazelRepoMappingEntity(source) }
    )

    override var apparentRepoNameToCanonicalName: Map<String, String>
        get() = entityAccessor.get().apparentRepoNameToCanonicalName
        set(value) {
            // A write replaces the whole map inside modify; it does not merge with the stored
            // entries.
            entityAccessor.modify { apparentRepoNameToCanonicalName = value }
        }

    override var canonicalRepoNameToApparentName: Map<String, String>
        get() = entityAccessor.get().canonicalRepoNameToApparentName
        set(value) {
            entityAccessor.modify { canonicalRepoNameToApparentName = value }
        }

    /**
     * Caches the parsed paths; the setter below and storage swaps clear this cache, and
     * dropCanonicalPathCache clears it after other entity changes.
     */
    val canonicalPathLazy = SynchronizedClearableLazy<Map<String, Path>> {
        val entity = entityAccessor.get()
        // Keys stay the same and each stored string becomes a Path, for example "/ws/external/foo"
        // becomes Path.of("/ws/external/foo").
        entity.canonicalRepoNameToPath.mapValues { Path.of(it.value) }
    }

    override var canonicalRepoNameToPath: Map<String, Path>
        get() = canonicalPathLazy.get()
        set(value) {
            entityAccessor.modify {
                // Paths are made absolute before storing, so a relative Path "ext/foo" is stored
                // as the working directory joined with "ext/foo".
                canonicalRepoNameToPath = value.mapValues { it.value.absolutePathString() }
            }
            // Clears the cache after modify, so the next read parses the newly written strings and
            // not the previously cached map.
            dropCanonicalPathCache()
        }

    /**
     * Clears the parsed map so that the next read of canonicalRepoNameToPath parses the entity
     * again.
     */
    fun dropCanonicalPathCache() {
        canonicalPathLazy.drop()
    }

    override fun pushStorage(storage: MutableEntityStorage, source: EntitySource) {
        entityAccessor.pushStorage(storage, source)
        // Clears the cache after the swap because later reads take the entity from the newly
        // pushed storage.
        dropCanonicalPathCache()
    }

    override fun popStorage() {
        entityAccessor.popStorage()
        dropCanonicalPathCache()
    }
}
