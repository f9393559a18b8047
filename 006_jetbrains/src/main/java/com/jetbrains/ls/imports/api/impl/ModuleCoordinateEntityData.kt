/*
 * Holds the stored state of a ModuleCoordinateEntity, which is its coordinate string plus the
 * inherited entitySource. It produces three views of that entity: a read view bound to a snapshot,
 * a builder bound to a MutableEntityStorage, and a detached builder linked to a parent
 * ModuleEntity. Equality and hashing come in pairs, one with the source and one without, and each
 * pair agrees with itself.
 */
package com.jetbrains.ls.imports.api.impl

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.jetbrains.ls.imports.api.ModuleCoordinateEntity
import com.jetbrains.ls.imports.api.createModuleCoordinateEntity

class ModuleCoordinateEntityData : WorkspaceEntityData<ModuleCoordinateEntity>() {
    /**
     * Reading this before it is assigned throws, so callers that may see a half-filled instance
     * check isCoordinateInitialized first.
     */
    lateinit var coordinate: String

    internal fun isCoordinateInitialized(): Boolean = ::coordinate.isInitialized

    override fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<ModuleCoordinateEntity> {
        // The builder starts without an entity, and its storage and id are set after construction.
        val modifiable = ModuleCoordinateEntityImpl.Builder(null)
        modifiable.diff = diff
        modifiable.id = createEntityId()
        return modifiable
    }

    override fun createEntity(snapshot: EntityStorageInstrumentation): ModuleCoordinateEntity {
        // The id is created once and used for both the initializeEntity key and the entity's own
        // id, so the two always match.
        val entityId = createEntityId()
        return snapshot.initializeEntity(entityId) {
            val entity = ModuleCoordinateEntityImpl(this@ModuleCoordinateEntityData)
            entity.snapshot = snapshot
            entity.id = entityId
            entity
        }
    }

    override fun getMetadata(): EntityMetadata {
        // The cast holds because the name was registered as EntityMetadata in MetadataStorageImpl.
        return MetadataStorageImpl.getMetadataByTypeFqn("com.jetbrains.ls.imports.api.ModuleCoordinateEntity") as EntityMetadata
    }

    override fun getEntityInterface(): Class<out WorkspaceEntity> {
        return ModuleCoordinateEntity::class.java
    }

    override fun createDetachedEntity(parents: List<WorkspaceEntity.Builder<*>>): WorkspaceEntity.Builder<*> {
        return createModuleCoordinateEntity(coordinate, entitySource) {
            // The module is set only if exactly one ModuleEntityBuilder is among the parents; with
            // none, or with several, singleOrNull gives null and module stays unset.
            parents.filterIsInstance<ModuleEntityBuilder>().singleOrNull()?.let { this.module = it }
        }
    }

    override fun getRequiredParents(): List<Class<out WorkspaceEntity>> {
        val res = ArrayList<Class<out WorkspaceEntity>>()
        // ModuleEntity is the only required parent, matching the module reference in the metadata.
        res.add(ModuleEntity::class.java)
        return res
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        // Comparing exact classes means a subclass instance never counts as equal.
        if (this.javaClass != other.javaClass) return false
        other as ModuleCoordinateEntityData

        if (this.entitySource != other.entitySource) return false
        if (this.coordinate != other.coordinate) return false
        return true
    }

    override fun equalsIgnoringEntitySource(other: Any?): Boolean {
        if (other == null) return false
        if (this.javaClass != other.javaClass) return false
        other as ModuleCoordinateEntityData

        if (this.coordinate != other.coordinate) return false
        return true
    }

    override fun hashCode(): Int {
        var result = entitySource.hashCode()
        // For example, a source hash of 1 and a coordinate hash of 2 give 31*1+2 = 33.
        result = 31 * result + coordinate.hashCode()
        return result
    }

    override fun hashCodeIgnoringEntitySource(): Int {
        // Seeding with the class hash instead of the source makes data that differs only in source
        // hash alike, which is consistent with equalsIgnoringEntitySource.
        var result = javaClass.hashCode()
        result = 31 * result + coordinate.hashCode()
        return result
    }
}
