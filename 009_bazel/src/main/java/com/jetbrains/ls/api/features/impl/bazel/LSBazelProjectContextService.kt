package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.bazel.sync.environment.BazelProjectContextService

/**
 * The project's Bazel context as the server registers it: [impl] keeps every value in the
 * workspace model, and the import sets the values it finds through the underscored properties.
 */
class LSBazelProjectContextService private constructor(
    val impl: BazelProjectContextServiceImpl,
) : BazelProjectContextService by impl, LSScopedEntityStorageConsumer by impl {
    /**
     * The public constructor takes the project, as service registration requires, and builds impl
     * from it.
     */
    constructor(project: Project) : this(BazelProjectContextServiceImpl(project))

    /**
     * These setters write through to impl, so reads through the delegated
     * BazelProjectContextService see the new values.
     */
    var _isBazelProject: Boolean
        get() = impl.isBazelProject
        set(value) {
            impl.isBazelProject = value
        }

    var _projectRootDir: VirtualFile?
        get() = impl.projectRootDir
        set(value) {
            impl.projectRootDir = value
        }
}
