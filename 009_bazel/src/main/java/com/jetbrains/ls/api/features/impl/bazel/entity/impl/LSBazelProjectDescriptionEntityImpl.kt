/*
 * Exposes a stored Bazel project description in two ways: as a read-only entity whose getters
 * return values from the backing data record, and as a Builder that edits such a record and
 * attaches it to a mutable storage. A Builder writes changes into a data record and records each
 * changed property name in changedProperty. applyToBuilder then adds the record to the storage,
 * takes its id and drops the local reference. The entity has no connections to other entities, and
 * projectRootDir is the only field the Builder indexes.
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
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntity
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityBuilder
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityId

@GeneratedCodeApiVersion(3)
@GeneratedCodeImplVersion(7)
internal class LSBazelProjectDescriptionEntityImpl(private val dataSource: LSBazelProjectDescriptionEntityData) : LSBazelProjectDescriptionEntity, WorkspaceEntityBase(dataSource) {
    
    private companion object {
        /**
         * The list is empty because this entity links to no other entity. The entity and its
         * Builder both return this same list.
         */
        internal val connections = listOf<ConnectionId>(
        )
        
    }
    
    /**
     * This is read once from the base class when the entity is built and then kept in this field.
     */
    override val symbolicId: LSBazelProjectDescriptionEntityId = super.symbolicId
    
    override val entitySource: EntitySource
        get() {
            // Every getter passes its property name to readField before it returns the value from
            // dataSource.
            readField("entitySource")
            return dataSource.entitySource
        }
    
    override val isBazelProject: Boolean
        get() {
            readField("isBazelProject")
            return dataSource.isBazelProject
        }
    
    override val projectRootDir: VirtualFileUrl?
        get() {
            readField("projectRootDir")
            return dataSource.projectRootDir
        }
    
    override val workspaceName: String?
        get() {
            readField("workspaceName")
            return dataSource.workspaceName
        }
    
    override val bazelBinPath: String?
        get() {
            readField("bazelBinPath")
            return dataSource.bazelBinPath
        }
    
    override val bazelExecPath: String?
        get() {
            readField("bazelExecPath")
            return dataSource.bazelExecPath
        }
    
    override val bazelReleaseVersion: String?
        get() {
            readField("bazelReleaseVersion")
            return dataSource.bazelReleaseVersion
        }

    override fun connectionIdList(): List<ConnectionId> {
        return connections
    }

    class Builder(result: LSBazelProjectDescriptionEntityData?) : ModifiableWorkspaceEntityBase<LSBazelProjectDescriptionEntity, LSBazelProjectDescriptionEntityData>(result), LSBazelProjectDescriptionEntityBuilder {
        /**
         * The no-argument constructor starts from a new record with every field at its default,
         * while wrapAsModifiable passes null and sets diff and id itself.
         */
        constructor() : this(LSBazelProjectDescriptionEntityData())
        
        override fun applyToBuilder(builder: MutableEntityStorage) {
            // A builder that is already bound accepts a storage only if the entity already exists
            // there, and then just rebinds to it; otherwise the call fails instead of adding the
            // entity to a second storage.
            if (this.diff != null) {
                if (existsInBuilder(builder)) {
                    this.diff = builder
                    return
                }
                else {
                    error("Entity LSBazelProjectDescriptionEntity is already created in a different builder")
                }
            }
            this.diff = builder
            addToBuilder()
            // The id is taken from the record after addToBuilder, and currentEntityData is cleared
            // after that.
            this.id = getEntityData().createEntityId()
            // After adding entity data to the builder, we need to unbind it and move the control over entity data to builder
            // Builder may switch to snapshot at any moment and lock entity data to modification
            this.currentEntityData = null
            
            // Indexing waits until now because a setter called while diff was null does not index;
            // projectRootDir may be null here.
            index(this, "projectRootDir", projectRootDir)
            
            // Process linked entities that are connected without a builder
            processLinkedEntities(builder)
            // The check runs after the entity is added; entitySource is the only field it
            // requires.
            checkInitialization()
        }
        
        private fun checkInitialization() {
            val _diff = diff
            if (!getEntityData().isEntitySourceInitialized()) {
                error("Field WorkspaceEntity#entitySource should be initialized")
            }
        }
        
        override fun connectionIdList(): List<ConnectionId> {
            return LSBazelProjectDescriptionEntityImpl.connections
        }
        
        // Relabeling code, move information from dataSource to this builder
        override fun relabel(dataSource: WorkspaceEntity, parents: Set<WorkspaceEntity>?) {
            dataSource as LSBazelProjectDescriptionEntity
            // Fields are assigned only when they differ, so changedProperty and the projectRootDir
            // index are touched only by real changes.
            if (this.entitySource != dataSource.entitySource) this.entitySource = dataSource.entitySource
            if (this.isBazelProject != dataSource.isBazelProject) this.isBazelProject = dataSource.isBazelProject
            if (this.projectRootDir != dataSource.projectRootDir) this.projectRootDir = dataSource.projectRootDir
            if (this.workspaceName != dataSource.workspaceName) this.workspaceName = dataSource.workspaceName
            if (this.bazelBinPath != dataSource.bazelBinPath) this.bazelBinPath = dataSource.bazelBinPath
            if (this.bazelExecPath != dataSource.bazelExecPath) this.bazelExecPath = dataSource.bazelExecPath
            if (this.bazelReleaseVersion != dataSource.bazelReleaseVersion) this.bazelReleaseVersion = dataSource.bazelReleaseVersion
            // This runs after the field copy; parents may be null.
            updateChildToParentReferences(parents)
        }
        
        
        override var entitySource: EntitySource
            get() = getEntityData().entitySource
            set(value) {
                // Each setter follows the same order: check that modification is allowed, write
                // through getEntityData(true), then add the name to changedProperty. The getters
                // call getEntityData() without the true argument.
                checkModificationAllowed()
                getEntityData(true).entitySource = value
                changedProperty.add("entitySource")
                
            }
        
        override var isBazelProject: Boolean
            get() = getEntityData().isBazelProject
            set(value) {
                checkModificationAllowed()
                getEntityData(true).isBazelProject = value
                changedProperty.add("isBazelProject")
            }
        
        override var projectRootDir: VirtualFileUrl?
            get() = getEntityData().projectRootDir
            set(value) {
                checkModificationAllowed()
                getEntityData(true).projectRootDir = value
                changedProperty.add("projectRootDir")
                val _diff = diff
                // The index is updated again only while the builder is bound to a storage; an
                // unbound builder is indexed once, in applyToBuilder.
                if (_diff != null) index(this, "projectRootDir", value)
            }
        
        override var workspaceName: String?
            get() = getEntityData().workspaceName
            set(value) {
                checkModificationAllowed()
                getEntityData(true).workspaceName = value
                changedProperty.add("workspaceName")
            }
        
        override var bazelBinPath: String?
            get() = getEntityData().bazelBinPath
            set(value) {
                checkModificationAllowed()
                getEntityData(true).bazelBinPath = value
                changedProperty.add("bazelBinPath")
            }
        
        override var bazelExecPath: String?
            get() = getEntityData().bazelExecPath
            set(value) {
                checkModificationAllowed()
                getEntityData(true).bazelExecPath = value
                changedProperty.add("bazelExecPath")
            }
        
        override var bazelReleaseVersion: String?
            get() = getEntityData().bazelReleaseVersion
            set(value) {
                checkModificationAllowed()
                getEntityData(true).bazelReleaseVersion = value
                changedProperty.add("bazelReleaseVersion")
            }
        
        override fun getEntityClass(): Class<LSBazelProjectDescriptionEntity> = LSBazelProjectDescriptionEntity::class.java
    }
}
