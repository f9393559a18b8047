/*
 * Exposes a stored repository-mapping record in two ways: as a read-only entity view and as a
 * Builder that creates or edits it. The entity reads every field from its data object on each
 * access and reports the read through readField first. Builder setters all follow one order: they
 * check that modification is allowed, get writable data with getEntityData(true), and record the
 * property name in changedProperty. applyToBuilder attaches a builder to a storage only once, and
 * relabel copies the field values of another entity of this type into the builder.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity.impl

import com.intellij.platform.workspace.storage.ConnectionId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.GeneratedCodeImplVersion
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.ModifiableWorkspaceEntityBase
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityBase
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntity
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityBuilder
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelRepoMappingEntityId

@GeneratedCodeApiVersion(3)
@GeneratedCodeImplVersion(7)
class LSBazelRepoMappingEntityImpl(private val dataSource: LSBazelRepoMappingEntityData) : LSBazelRepoMappingEntity, WorkspaceEntityBase(dataSource) {



    /**
     * The list is empty because this entity links to no other entities; the entity view and the
     * Builder share it.
     */
    private companion object {
        private val connections = listOf<ConnectionId>(
        )

    }

    /**
     * Read once from the base class when the entity is constructed, not on each access.
     */
    override val symbolicId: LSBazelRepoMappingEntityId = super.symbolicId

    override val entitySource: EntitySource
        get() {
            readField("entitySource")
            return dataSource.entitySource
        }
    /**
     * These three maps are read from dataSource on each access, and each read is reported to the base class.
     */
    override val apparentRepoNameToCanonicalName: Map<String, String>
        get() {
            readField("apparentRepoNameToCanonicalName")
            return dataSource.apparentRepoNameToCanonicalName
        }
    override val canonicalRepoNameToApparentName: Map<String, String>
        get() {
            readField("canonicalRepoNameToApparentName")
            return dataSource.canonicalRepoNameToApparentName
        }
    override val canonicalRepoNameToPath: Map<String, String>
        get() {
            readField("canonicalRepoNameToPath")
            return dataSource.canonicalRepoNameToPath
        }

    override fun connectionIdList(): List<ConnectionId> {
        return connections
    }


    class Builder(result: LSBazelRepoMappingEntityData?) : ModifiableWorkspaceEntityBase<LSBazelRepoMappingEntity, LSBazelRepoMappingEntityData>(result), LSBazelRepoMappingEntityBuilder {
        constructor() : this(LSBazelRepoMappingEntityData())

        /**
         * A builder that already has a diff can only be re-pointed at a storage that already
         * contains it; a builder bound to a different storage fails. An unbound builder adds its
         * data and takes the new id.
         */
        override fun applyToBuilder(builder: MutableEntityStorage) {
            if (this.diff != null) {
                if (existsInBuilder(builder)) {
                    this.diff = builder
                    return
                }
                else {
                    error("Entity LSBazelRepoMappingEntity is already created in a different builder")
                }
            }
            this.diff = builder
            addToBuilder()
            // The id is read from the builder's own data before currentEntityData is cleared on
            // the next line.
            this.id = getEntityData().createEntityId()
            // After adding entity data to the builder, we need to unbind it and move the control over entity data to builder
            this.currentEntityData = null

            // Process linked entities that are connected without a builder
            processLinkedEntities(builder)
            // This runs after the data has been added to the storage, and it fails if entitySource
            // was never set.
            checkInitialization()
        }

        private fun checkInitialization() {
            val _diff = diff
            if (!getEntityData().isEntitySourceInitialized()) {
                error("Field WorkspaceEntity#entitySource should be initialized")
            }
        }

        override fun connectionIdList(): List<ConnectionId> {
            return connections
        }

        // Relabeling code, move information from dataSource to this builder
        override fun relabel(dataSource: WorkspaceEntity, parents: Set<WorkspaceEntity>?) {
            // The cast throws if the entity is of a different type. Each field is written only
            // when its value differs, so changedProperty lists only real changes. The maps are
            // copied with toMutableMap, so the builder does not hold the other entity's map
            // instances.
            dataSource as LSBazelRepoMappingEntity
            if (this.entitySource != dataSource.entitySource) this.entitySource = dataSource.entitySource
            if (this.apparentRepoNameToCanonicalName != dataSource.apparentRepoNameToCanonicalName) this.apparentRepoNameToCanonicalName = dataSource.apparentRepoNameToCanonicalName.toMutableMap()
            if (this.canonicalRepoNameToApparentName != dataSource.canonicalRepoNameToApparentName) this.canonicalRepoNameToApparentName = dataSource.canonicalRepoNameToApparentName.toMutableMap()
            if (this.canonicalRepoNameToPath != dataSource.canonicalRepoNameToPath) this.canonicalRepoNameToPath = dataSource.canonicalRepoNameToPath.toMutableMap()
            updateChildToParentReferences(parents)
        }


        override var entitySource: EntitySource
            get() = getEntityData().entitySource
            set(value) {
                // A write first checks that modification is allowed, then fetches writable data,
                // and finally records the field name as changed; the three map setters below
                // follow the same sequence.
                checkModificationAllowed()
                getEntityData(true).entitySource = value
                changedProperty.add("entitySource")

            }

        override var apparentRepoNameToCanonicalName: Map<String, String>
            get() = getEntityData().apparentRepoNameToCanonicalName
            set(value) {
                checkModificationAllowed()
                getEntityData(true).apparentRepoNameToCanonicalName = value
                changedProperty.add("apparentRepoNameToCanonicalName")
            }

        override var canonicalRepoNameToApparentName: Map<String, String>
            get() = getEntityData().canonicalRepoNameToApparentName
            set(value) {
                checkModificationAllowed()
                getEntityData(true).canonicalRepoNameToApparentName = value
                changedProperty.add("canonicalRepoNameToApparentName")
            }

        override var canonicalRepoNameToPath: Map<String, String>
            get() = getEntityData().canonicalRepoNameToPath
            set(value) {
                checkModificationAllowed()
                getEntityData(true).canonicalRepoNameToPath = value
                changedProperty.add("canonicalRepoNameToPath")
            }


        /**
         * Reports the entity interface class rather than this implementation class.
         */
        override fun getEntityClass(): Class<LSBazelRepoMappingEntity> = LSBazelRepoMappingEntity::class.java
    }
}
