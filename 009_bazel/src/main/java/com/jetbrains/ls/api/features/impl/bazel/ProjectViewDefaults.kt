/*
 * The default project view entries are the file names listed in
 * ProjectViewServiceImpl.projectViewFileNames.
 */
package com.jetbrains.ls.api.features.impl.bazel

internal object ProjectViewDefaults {
    fun getDefaultEntries(): List<String> = ProjectViewServiceImpl.projectViewFileNames
}
