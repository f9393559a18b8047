/*
 * Stores the Bazel project description in a single workspace-model entity, read and written
 * through a SingletonEntityAccessor. Every stored property's getter reads the entity through
 * get(), and its setter changes one field inside modify. The entity holds platform-neutral forms
 * of the values: VirtualFile becomes a VirtualFileUrl, Path becomes a String, and BazelRelease
 * becomes a version string. Each getter converts the stored form back. pushStorage and popStorage
 * pass a scoped mutable storage and its entity source to the accessor, so the same property calls
 * can act on that storage.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.NioPathUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.VirtualFileUrls
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntity
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityBuilder
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityId
import com.jetbrains.ls.api.features.impl.bazel.entity.LSBazelProjectDescriptionEntityModifications
import com.jetbrains.ls.api.features.impl.bazel.entity.SingletonEntityAccessor
import java.nio.file.Path
import org.jetbrains.bazel.commons.BazelRelease
import org.jetbrains.bazel.commons.toVersionString
import org.jetbrains.bazel.sync.environment.BazelProjectContextService

class BazelProjectContextServiceImpl private constructor(
  private val project: Project,
  private val projectDescriptionAccessor: SingletonEntityAccessor<LSBazelProjectDescriptionEntity, LSBazelProjectDescriptionEntityBuilder>,
) : BazelProjectContextService, LSScopedEntityStorageConsumer {
  constructor(
    project: Project,
  ) : this(
    project,
    SingletonEntityAccessor(
      project,
      LSBazelProjectDescriptionEntityId,
      LSBazelProjectDescriptionEntity::class.java,
      LSBazelProjectDescriptionEntityBuilder::class.java,
    ) {
      // Factory the accessor is given: it builds a new description entity tagged with the entity
      // source it receives.
      LSBazelProjectDescriptionEntityModifications.createLSBazelProjectDescriptionEntity(
        source = it,
      )
    }
  )

  /**
   * Constant that is not kept in the entity, so it reads true whatever the stored state.
   */
  override val avoidExternalSystem: Boolean = true

  override var isBazelProject: Boolean
    get() = projectDescriptionAccessor.get().isBazelProject
    set(value) {
      projectDescriptionAccessor.modify { this.isBazelProject = value }
    }

  override var projectRootDir: VirtualFile?
    get() = projectDescriptionAccessor.get().projectRootDir?.let(VirtualFileUrls::getVirtualFile)
    set(value) {
      projectDescriptionAccessor.modify {
        // Setting null clears the root. Otherwise the file's URL is turned into a VirtualFileUrl
        // through the project's workspace-model URL manager, and the getter resolves it back with
        // VirtualFileUrls.getVirtualFile.
        this.projectRootDir = value?.let { virtualFile ->
          WorkspaceModel.getInstance(project).getVirtualFileUrlManager().getOrCreateFromUrl(virtualFile.url)
        }
      }
    }

  override var workspaceName: String?
    get() = projectDescriptionAccessor.get().workspaceName
    set(value) {
      projectDescriptionAccessor.modify { this.workspaceName = value }
    }

  override var bazelBinPath: Path?
    get() = projectDescriptionAccessor.get().bazelBinPath?.let(NioPathUtil::toNioPathOrNull)
    set(value) {
      // Paths are kept as their toString form and parsed back with toNioPathOrNull on read, so the
      // round trip goes through a plain string.
      projectDescriptionAccessor.modify { this.bazelBinPath = value?.toString() }
    }

  override var bazelExecPath: Path?
    get() = projectDescriptionAccessor.get().bazelExecPath?.let(NioPathUtil::toNioPathOrNull)
    set(value) {
      projectDescriptionAccessor.modify { this.bazelExecPath = value?.toString() }
    }

  override var bazelRelease: BazelRelease?
    get() = projectDescriptionAccessor.get().bazelReleaseVersion?.let { BazelRelease.fromVersionString(it) }
    set(value) {
      // The release is kept as its version string and rebuilt with BazelRelease.fromVersionString
      // on every read.
      projectDescriptionAccessor.modify { this.bazelReleaseVersion = value?.let { release -> toVersionString(release) } }
    }

  /**
   * Only delegates; this class holds no storage state of its own besides the accessor.
   */
  override fun pushStorage(storage: MutableEntityStorage, source: EntitySource) {
    projectDescriptionAccessor.pushStorage(storage, source)
  }

  override fun popStorage() {
    projectDescriptionAccessor.popStorage()
  }
}
