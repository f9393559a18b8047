/*
 * Reduces the project manager to a single project. Listener registration and removal are accepted
 * and ignored, so listeners never receive project events. The open projects are just the current
 * analyzer context's project. Getting the default project, loading, closing, reloading and
 * creating projects all throw IllegalStateException via error.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.project.VetoableProjectManagerListener

@Suppress("UnstableApiUsage")
class AnalyzerProjectManager : ProjectManager() {
    /**
     * Ignored, like every other add and remove overload here, so adds and removes need not be
     * paired.
     */
    @Deprecated("Deprecated in Java")
    override fun addProjectManagerListener(listener: ProjectManagerListener) {
    }

    override fun addProjectManagerListener(listener: VetoableProjectManagerListener) {
    }

    @Deprecated("Deprecated in Java")
    override fun removeProjectManagerListener(listener: ProjectManagerListener) {
    }

    override fun removeProjectManagerListener(listener: VetoableProjectManagerListener) {
    }

    override fun addProjectManagerListener(project: Project, listener: ProjectManagerListener) {
    }

    override fun removeProjectManagerListener(project: Project, listener: ProjectManagerListener) {
    }

    override fun getOpenProjects(): Array<Project> {
        // A new one-element array on each call, holding whichever context is current at that
        // moment.
        return arrayOf(AnalyzerContext.current.project)
    }

    override fun getDefaultProject(): Project {
        // Callers get an IllegalStateException here, not a null project.
        error("not implemented")
    }

    override fun loadAndOpenProject(filePath: String): Project? {
        error("not implemented")
    }

    override fun closeAndDispose(project: Project): Boolean {
        error("not implemented")
    }

    @Deprecated("Deprecated in Java")
    override fun closeProject(project: Project): Boolean {
        error("not implemented")
    }

    override fun reloadProject(project: Project) {
        error("not implemented")
    }

    @Deprecated("Deprecated in Java")
    override fun createProject(name: String?, path: String): Project {
        error("not implemented")
    }

}
