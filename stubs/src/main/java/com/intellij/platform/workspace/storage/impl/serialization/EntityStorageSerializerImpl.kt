// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.serialization.EntityStorageSerializerImpl:
// writes and reads the entity storage cache; this host keeps no cache, so writing fails and reading finds none.
package com.intellij.platform.workspace.storage.impl.serialization

import com.intellij.platform.workspace.storage.EntityTypesResolver
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.SerializationResult
import com.intellij.platform.workspace.storage.url.UrlRelativizer
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import java.nio.file.Path

class EntityStorageSerializerImpl(
  private val typesResolver: EntityTypesResolver,
  private val virtualFileManager: VirtualFileUrlManager,
  private val urlRelativizer: UrlRelativizer?,
  private val ijBuildVersion: String,
) {
  fun serializeCache(file: Path, storage: ImmutableEntityStorage): SerializationResult =
    SerializationResult.Fail(UnsupportedOperationException("the workspace model cache is not supported by this host"))

  fun deserializeCache(file: Path): Result<MutableEntityStorage?> = Result.success(null)
}
