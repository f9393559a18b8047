// Stand-in for the IntelliJ Platform's com.intellij.platform.project.ProjectIds: ids of open projects.
@file:JvmName("ProjectIdsKt")
package com.intellij.platform.project

import com.intellij.openapi.project.Project

/**
 * The body is empty here, while the platform's version gives the project a new id.
 */
fun registerNewProjectId(project: Project) {
}
