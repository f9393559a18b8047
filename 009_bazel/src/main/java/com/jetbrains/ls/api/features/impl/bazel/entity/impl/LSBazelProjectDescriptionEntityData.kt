/*
 * Holds the plain field values of a Bazel project description entity and turns them into the forms
 * the workspace storage uses: a read-only entity bound to a snapshot, a builder bound to a mutable
 * storage, or a detached builder that copies every field. The entity view and its builder both
 * read these same fields. Equality and hashing come in two forms, with and without the entity
 * source, so records can be compared either by full content or by payload alone.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity.impl

import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntity
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityBuilder
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityModifications

public class LSBazelProjectDescriptionEntityData : WorkspaceEntityData<LSBazelProjectDescriptionEntity>() {
    /**
     * A fresh record starts with false and five nulls; only the entity source must be set before
     * the record can be added to a storage.
     */
    public var isBazelProject: Boolean = false
    public var projectRootDir: VirtualFileUrl? = null
    public var workspaceName: String? = null
    public var bazelBinPath: String? = null
    public var bazelExecPath: String? = null
    public var bazelReleaseVersion: String? = null


    /**
     * Passes null rather than this record to the builder and sets diff and id instead, so the
     * builder refers to the entry for this id in diff rather than holding its own record.
     */
    override fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<LSBazelProjectDescriptionEntity> {
        val modifiable = LSBazelProjectDescriptionEntityImpl.Builder(null)
        modifiable.diff = diff
        modifiable.id = createEntityId()
        return modifiable
    }

    /**
     * The same entityId is given to initializeEntity and to the new entity, so the entity and the
     * snapshot agree on which record it reads.
     */
    public override fun createEntity(snapshot: EntityStorageInstrumentation): LSBazelProjectDescriptionEntity {
        val entityId = createEntityId()
        return snapshot.initializeEntity(entityId) { LSBazelProjectDescriptionEntityImpl(this).also { it.snapshot = snapshot; it.id = entityId } }
    }

    override fun getMetadata(): EntityMetadata {
        // The lookup key is the interface's fully qualified name as a string, so moving or
        // renaming LSBazelProjectDescriptionEntity means changing this string too.
        return MetadataStorageImpl.getMetadataByTypeFqn("com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntity") as EntityMetadata
    }

    override fun getEntityInterface(): Class<out WorkspaceEntity> {
        return LSBazelProjectDescriptionEntity::class.java
    }

    override fun createDetachedEntity(parents: List<WorkspaceEntity.Builder<*>>): WorkspaceEntity.Builder<*> {
        // parents is not used because the entity declares no required parents. Each let runs even
        // when the value is null, so null fields stay null in the new builder.
        return LSBazelProjectDescriptionEntityModifications.createLSBazelProjectDescriptionEntity(entitySource) {
            this.isBazelProject = this@LSBazelProjectDescriptionEntityData.isBazelProject
            this@LSBazelProjectDescriptionEntityData.projectRootDir.let { this.projectRootDir = it }
            this@LSBazelProjectDescriptionEntityData.workspaceName.let { this.workspaceName = it }
            this@LSBazelProjectDescriptionEntityData.bazelBinPath.let { this.bazelBinPath = it }
            this@LSBazelProjectDescriptionEntityData.bazelExecPath.let { this.bazelExecPath = it }
            this@LSBazelProjectDescriptionEntityData.bazelReleaseVersion.let { this.bazelReleaseVersion = it }
        }
    }

    /**
     * An empty list means the entity can exist in storage without any parent entity.
     */
    override fun getRequiredParents(): List<Class<out WorkspaceEntity>> {
        val res = mutableListOf<Class<out WorkspaceEntity>>()
        return res
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        // Comparing exact classes means an instance of a subclass never equals an instance of this
        // class, and the reverse holds too.
        if (this.javaClass != other.javaClass) return false

        other as LSBazelProjectDescriptionEntityData

        if (this.entitySource != other.entitySource) return false
        if (this.isBazelProject != other.isBazelProject) return false
        if (this.projectRootDir != other.projectRootDir) return false
        if (this.workspaceName != other.workspaceName) return false
        if (this.bazelBinPath != other.bazelBinPath) return false
        if (this.bazelExecPath != other.bazelExecPath) return false
        if (this.bazelReleaseVersion != other.bazelReleaseVersion) return false
        return true
    }

    /**
     * This works like equals but skips entitySource, so two records that differ only in their
     * source count as equal here.
     */
    override fun equalsIgnoringEntitySource(other: Any?): Boolean {
        if (other == null) return false
        if (this.javaClass != other.javaClass) return false

        other as LSBazelProjectDescriptionEntityData

        if (this.isBazelProject != other.isBazelProject) return false
        if (this.projectRootDir != other.projectRootDir) return false
        if (this.workspaceName != other.workspaceName) return false
        if (this.bazelBinPath != other.bazelBinPath) return false
        if (this.bazelExecPath != other.bazelExecPath) return false
        if (this.bazelReleaseVersion != other.bazelReleaseVersion) return false
        return true
    }

    override fun hashCode(): Int {
        var result = entitySource.hashCode()
        result = 31 * result + isBazelProject.hashCode()
        // projectRootDir uses Kotlin's nullable hashCode extension, which gives 0 for null, the
        // same as the ?: 0 used for the string fields.
        result = 31 * result + projectRootDir.hashCode()
        result = 31 * result + (workspaceName?.hashCode() ?: 0)
        result = 31 * result + (bazelBinPath?.hashCode() ?: 0)
        result = 31 * result + (bazelExecPath?.hashCode() ?: 0)
        result = 31 * result + (bazelReleaseVersion?.hashCode() ?: 0)
        return result
    }

    override fun hashCodeIgnoringEntitySource(): Int {
        // The class hash takes the place of entitySource as the seed, so records that differ only
        // in source hash alike, in line with equalsIgnoringEntitySource.
        var result = javaClass.hashCode()
        result = 31 * result + isBazelProject.hashCode()
        result = 31 * result + projectRootDir.hashCode()
        result = 31 * result + (workspaceName?.hashCode() ?: 0)
        result = 31 * result + (bazelBinPath?.hashCode() ?: 0)
        result = 31 * result + (bazelExecPath?.hashCode() ?: 0)
        result = 31 * result + (bazelReleaseVersion?.hashCode() ?: 0)
        return result
    }
}
