package com.jetbrains.ls.imports.api.impl

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.jetbrains.ls.imports.api.ModuleCoordinateEntity
import com.jetbrains.ls.imports.api.ModuleCoordinateEntityBuilder

/**
 * A [ModuleCoordinateEntity] read from a storage snapshot: the coordinate and source come from its
 * data, the module is its parent in that snapshot.
 */
class ModuleCoordinateEntityImpl(private val dataSource: ModuleCoordinateEntityData) : ModuleCoordinateEntity {
  /**
   * Set after construction. Reading module before it is set throws
   * UninitializedPropertyAccessException.
   */
  lateinit var snapshot: EntityStorageInstrumentation
  /**
   * -1 until tied to an entity in a storage. The module lookup uses this id.
   */
  var id: Long = -1

  /**
   * A coordinate entity without a parent module in the snapshot fails here.
   */
  override val module: ModuleEntity
    get() = checkNotNull(snapshot.parentOf(id, ModuleEntity::class.java)) { "module coordinate $coordinate has no module" }

  override val coordinate: String
    get() = dataSource.coordinate

  override val entitySource: EntitySource
    get() = dataSource.entitySource

  /**
   * Follows the data only, not snapshot or id, so the same data read from two snapshots compares
   * equal.
   */
  override fun equals(other: Any?): Boolean = other is ModuleCoordinateEntityImpl && other.dataSource == dataSource

  override fun hashCode(): Int = dataSource.hashCode()

  override fun toString(): String = "ModuleCoordinateEntity($coordinate)"

  /**
   * Builds or edits one entity. Without data it starts a new one; [diff] and [id] tie it to the
   * entity in a storage once it is added there.
   */
  class Builder(result: ModuleCoordinateEntityData? = null) : ModuleCoordinateEntityBuilder {
    /**
     * With given data, setters write straight into that object, so the caller's instance changes
     * too.
     */
    private val data: ModuleCoordinateEntityData = result ?: ModuleCoordinateEntityData()
    var diff: MutableEntityStorage? = null
    var id: Long = -1

    override var entitySource: EntitySource
      get() = data.entitySource
      set(value) {
        data.entitySource = value
      }

    /**
     * Must be assigned before it is read, or UninitializedPropertyAccessException is thrown.
     */
    override lateinit var module: ModuleEntityBuilder

    override var coordinate: String
      get() = data.coordinate
      set(value) {
        data.coordinate = value
      }

    /** The data this builder has filled in. */
    fun getEntityData(): ModuleCoordinateEntityData = data
  }
}
