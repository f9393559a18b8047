/*
 * Acts as a project with no files on disk: every location is null, it always reports itself open
 * and initialized, and saving does nothing. Because the delegate is fetched from
 * AnalyzerContext.current on each call, the same instance serves whichever context is current.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.DelegatingComponentManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectEx
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.MessageBus

/**
 * [Project] instance of the analyzer; components, services and user data are delegated
 * to the project component manager of the current analyzer context.
 */
class AnalyzerProjectId : DelegatingComponentManagerEx, Project, ProjectEx {
    override fun getName(): String = "analyzer project"

    override fun getBaseDir(): VirtualFile? = null

    override fun getBasePath(): String? = null

    override fun getProjectFile(): VirtualFile? = null

    override fun getProjectFilePath(): String? = null

    override fun getWorkspaceFile(): VirtualFile? = null

    /**
     * Built from this object's hashCode, which the class does not override, so the hash is stable
     * only for this instance in one run.
     */
    override fun getLocationHash(): String = "${hashCode()}"

    override fun save() {
    }

    override fun isOpen(): Boolean = true

    override fun isInitialized(): Boolean = true

    override fun setProjectName(name: String) {
        TODO("Not yet implemented")
    }

    override val earlyDisposable: Disposable
        get() {
            TODO("Not yet implemented")
        }

    /**
     * Takes the DelegatingComponentManagerEx implementation explicitly from among the inherited
     * ones.
     */
    override fun getMessageBus(): MessageBus = super<DelegatingComponentManagerEx>.getMessageBus()

    /**
     * Not cached: switching the current context redirects all later lookups.
     */
    override fun getDelegateComponentManager(): ComponentManagerEx =
        AnalyzerContext.current.projectComponentManager

    /**
     * User data lives on the delegate manager, not on this object, so it changes with the context.
     */
    override fun <T : Any> getUserData(key: Key<T?>): T? =
        delegateComponentManager.getUserData(key)

    override fun <T : Any> putUserData(key: Key<T?>, value: T?) =
        delegateComponentManager.putUserData(key, value)
}
