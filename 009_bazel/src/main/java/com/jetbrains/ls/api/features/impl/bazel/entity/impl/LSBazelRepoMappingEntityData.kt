/*
 * Holds the stored state of a Bazel repository-mapping entity: an entity source plus three
 * string-to-string maps. It turns that state into one of three forms: a read-only entity bound to
 * a storage snapshot, a builder tied to a mutable storage, or a detached builder that carries only
 * the field values. Equality and hashing compare the source and all three maps, and the "ignoring"
 * variants leave the source out so that entries differing only in origin compare equal.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity.impl

import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentationApi
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntity
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityModifications

public class LSBazelRepoMappingEntityData : WorkspaceEntityData<LSBazelRepoMappingEntity>() {

    /**
     * Apparent name to canonical name; the reverse direction is a separate map, and nothing in
     * this class keeps the two consistent with each other.
     */
    public var apparentRepoNameToCanonicalName: Map<String, String> = emptyMap()
    public var canonicalRepoNameToApparentName: Map<String, String> = emptyMap()
    public var canonicalRepoNameToPath: Map<String, String> = emptyMap()

    override fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<LSBazelRepoMappingEntity> {
        // Passing null gives the builder no data copy of its own, so it is bound only through diff
        // and the id of this stored data.
        val modifiable = LSBazelRepoMappingEntityImpl.Builder(null)
        modifiable.diff = diff
        modifiable.id = createEntityId()
        return modifiable
    }

    @OptIn(EntityStorageInstrumentationApi::class)
    override fun createEntity(snapshot: EntityStorageInstrumentation): LSBazelRepoMappingEntity {
        // The id is computed once, so the value passed to initializeEntity and the one stored on
        // the entity are the same.
        val entityId = createEntityId()
        return snapshot.initializeEntity(entityId) {
            val entity = LSBazelRepoMappingEntityImpl(this)
            entity.snapshot = snapshot
            entity.id = entityId
            entity
        }
    }

    override fun getMetadata(): EntityMetadata {
        return MetadataStorageImpl.getMetadataByTypeFqn("com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntity") as EntityMetadata
    }

    override fun getEntityInterface(): Class<out WorkspaceEntity> {
        return LSBazelRepoMappingEntity::class.java
    }

    override fun createDetachedEntity(parents: List<WorkspaceEntity.Builder<*>>): WorkspaceEntity.Builder<*> {
        // Only the entity source and the three maps are carried over; no parent links are set on
        // the detached builder.
        return LSBazelRepoMappingEntityModifications.createLSBazelRepoMappingEntity(entitySource) {
            this.apparentRepoNameToCanonicalName = this@LSBazelRepoMappingEntityData.apparentRepoNameToCanonicalName
            this.canonicalRepoNameToApparentName = this@LSBazelRepoMappingEntityData.canonicalRepoNameToApparentName
            this.canonicalRepoNameToPath = this@LSBazelRepoMappingEntityData.canonicalRepoNameToPath
        }
    }

    /**
     * This entity requires no parent entity types, so the list is always empty.
     */
    override fun getRequiredParents(): List<Class<out WorkspaceEntity>> {
        val res = mutableListOf<Class<out WorkspaceEntity>>()
        return res
    }

    /**
     * Equal only when both objects have the same runtime class, the same entity source and all
     * three maps equal by content through Map.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (this::class != other::class) return false

        other as LSBazelRepoMappingEntityData

        if (this.entitySource != other.entitySource) return false
        if (this.apparentRepoNameToCanonicalName != other.apparentRepoNameToCanonicalName) return false
        if (this.canonicalRepoNameToApparentName != other.canonicalRepoNameToApparentName) return false
        if (this.canonicalRepoNameToPath != other.canonicalRepoNameToPath) return false
        return true
    }

    /**
     * Same checks as equals, minus the entity source.
     */
    override fun equalsIgnoringEntitySource(other: Any?): Boolean {
        if (other == null) return false
        if (this::class != other::class) return false

        other as LSBazelRepoMappingEntityData

        if (this.apparentRepoNameToCanonicalName != other.apparentRepoNameToCanonicalName) return false
        if (this.canonicalRepoNameToApparentName != other.canonicalRepoNameToApparentName) return false
        if (this.canonicalRepoNameToPath != other.canonicalRepoNameToPath) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the fields in the same order that equals compares them, with the usual multiplier
        // of 31, so equal objects get equal hashes.
        var result = entitySource.hashCode()
        result = 31 * result + apparentRepoNameToCanonicalName.hashCode()
        result = 31 * result + canonicalRepoNameToApparentName.hashCode()
        result = 31 * result + canonicalRepoNameToPath.hashCode()
        return result
    }

    override fun hashCodeIgnoringEntitySource(): Int {
        // The seed is the class hash instead of the entity source, so two objects that differ only
        // in source hash the same way, which matches equalsIgnoringEntitySource.
        var result = javaClass.hashCode()
        result = 31 * result + apparentRepoNameToCanonicalName.hashCode()
        result = 31 * result + canonicalRepoNameToApparentName.hashCode()
        result = 31 * result + canonicalRepoNameToPath.hashCode()
        return result
    }
}
