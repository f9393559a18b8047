/*
 * Presents a read-only SDK table backed by the current analyzer context's workspace model. Each
 * lookup takes one storage snapshot, scans its SdkEntity entries and maps each one to its Sdk
 * bridge through that snapshot's SDK map. Adding, removing, updating and saving all throw
 * UnsupportedOperationException. createSdk returns a detached ProjectJdkImpl that is not added to
 * the table.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkType
import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.projectRoots.impl.UnknownSdkType
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.workspaceModel.ide.impl.legacyBridge.sdk.SdkBridgeImpl

@Suppress("UnstableApiUsage", "UnstableApiUsage", "UnstableApiUsage")
class AnalyzerProjectJdkTable : ProjectJdkTable() {
    override fun findJdk(name: String): Sdk? {
        // Fixes the type to "JavaSDK", so an SDK of another type with the same name is not found
        // by this overload.
        return findJdk(name, "JavaSDK")
    }

    override fun findJdk(name: String, type: String): Sdk? {
        // One snapshot serves both the search and the bridge lookup, so the two agree.
        val storage = currentEntityStorage()

        // A linear scan; if several entities match both name and type, the first in iteration
        // order is used, and null is returned if none match.
        val sdkEntity = storage.entities(SdkEntity::class.java)
            .find { it.name == name && it.type == type }

        return sdkEntity?.let { SdkBridgeImpl.getSdkMap(storage).getDataByEntity(it) }
    }

    override fun getAllJdks(): Array<Sdk> {
        val storage = currentEntityStorage()

        // Entities with no bridge in the SDK map are dropped, so the array can be shorter than the
        // entity count.
        return storage.entities(SdkEntity::class.java)
            .mapNotNull { SdkBridgeImpl.getSdkMap(storage).getDataByEntity(it) }
            .toList()
            .toTypedArray()
    }

    override fun getSdksOfType(type: SdkTypeId): List<Sdk> {
        val storage = currentEntityStorage()

        return storage.entities(SdkEntity::class.java)
            .filter { it.type == type.name }
            .mapNotNull { SdkBridgeImpl.getSdkMap(storage).getDataByEntity(it) }
            .toList()
    }

    private fun currentEntityStorage(): ImmutableEntityStorage =
        AnalyzerContext.current.workspaceModel.entityStore

    override fun addJdk(sdk: Sdk) = throw UnsupportedOperationException("no adding jdks")

    override fun removeJdk(sdk: Sdk) = throw UnsupportedOperationException("no removing jdks")

    override fun updateJdk(originalSdk: Sdk, modifiedSdk: Sdk) = throw UnsupportedOperationException("no updating jdks")

    override fun createSdk(name: String, sdkType: SdkTypeId): Sdk {
        return ProjectJdkImpl(name, sdkType)
    }

    override fun saveOnDisk() = throw UnsupportedOperationException("no saving on disk")

    override fun getDefaultSdkType(): SdkTypeId {
        // An unknown type with an empty name.
        return UnknownSdkType.getInstance("")
    }

    override fun getSdkTypeByName(sdkTypeName: String): SdkTypeId {
        // A registered type whose name matches is returned; any other name, e.g. "Foo", yields
        // UnknownSdkType.getInstance("Foo") rather than null.
        return SdkType.getAllTypeList().find { it.name == sdkTypeName } ?: UnknownSdkType.getInstance(sdkTypeName)
    }
}
