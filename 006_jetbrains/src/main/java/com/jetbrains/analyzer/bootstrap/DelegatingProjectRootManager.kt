/*
 * Forwards every project-root query and change to a ProjectRootManagerEx got by calling the
 * supplied function, which runs again on each method call rather than once at construction. No
 * state is kept here, so each call reaches whichever manager the function returns at that moment.
 * Results such as enumerators, root arrays and the closeable from a roots change come straight
 * from that manager.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.RootsChangeRescanningInfo
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.OrderEnumerator
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.jps.model.module.JpsModuleSourceRootType

/**
 * Project root manager that forwards every call to the manager supplied by [delegate].
 */
class DelegatingProjectRootManager(val delegate: () -> ProjectRootManagerEx) : ProjectRootManagerEx() {
    /**
     * The delegate function runs on every call, so one that builds a new manager each time would
     * give each call its own instance.
     */
    override fun getFileIndex(): ProjectFileIndex {
        return delegate().fileIndex
    }

  override fun orderEntries(): OrderEnumerator {
    return delegate().orderEntries()
  }

  override fun orderEntries(modules: MutableCollection<out Module>): OrderEnumerator {
    return delegate().orderEntries(modules)
  }

  override fun getContentRootsFromAllModules(): Array<VirtualFile> {
    return delegate().contentRootsFromAllModules
  }

  override fun getContentRootUrls(): List<String> {
    return delegate().contentRootUrls
  }
  override fun getContentRoots(): Array<VirtualFile> {
    return delegate().contentRoots
  }

  override fun getContentSourceRoots(): Array<VirtualFile> {
    return delegate().contentSourceRoots
  }

  override fun getModuleSourceRoots(rootTypes: MutableSet<out JpsModuleSourceRootType<*>>): List<VirtualFile> {
    return delegate().getModuleSourceRoots(rootTypes)

  }

  override fun getProjectSdk(): Sdk? {
    return delegate().projectSdk
  }

  override fun getProjectSdkName(): String? {
    return delegate().projectSdkName
  }

  override fun getProjectSdkTypeName(): String? {
    return delegate().projectSdkTypeName
  }

  /**
   * Setting the SDK affects only the manager returned now, and later reads make a fresh delegate
   * call.
   */
  override fun setProjectSdk(sdk: Sdk?) {
    delegate().setProjectSdk(sdk)
  }

  override fun setProjectSdkName(name: String, sdkTypeName: String) {
    delegate().setProjectSdkName(name, sdkTypeName)
  }

  override fun getModuleRootManager(module: Module): ModuleRootManager {
    return delegate().getModuleRootManager(module)
  }

  /**
   * Adding and removing reach the same listener registry only when the delegate function returns
   * the same manager both times.
   */
  override fun addProjectJdkListener(listener: ProjectJdkListener) {
    delegate().addProjectJdkListener(listener)
  }

  override fun removeProjectJdkListener(listener: ProjectJdkListener) {
    delegate().removeProjectJdkListener(listener)
  }

  @Deprecated("")
  override fun makeRootsChange(runnable: Runnable, fileTypes: Boolean, fireEvents: Boolean) {
    delegate().makeRootsChange(runnable, fileTypes, fireEvents)
  }

  override fun makeRootsChange(runnable: Runnable, changes: RootsChangeRescanningInfo) {
    delegate().makeRootsChange(runnable, changes)
  }

  /**
   * Closing the returned handle ends the change on the manager that opened it, even if the
   * delegate later resolves elsewhere.
   */
  override fun withRootsChange(changes: RootsChangeRescanningInfo): AutoCloseable {
    return delegate().withRootsChange(changes)
  }

  override fun markRootsForRefresh(): List<VirtualFile> {
    return delegate().markRootsForRefresh()
  }

  /**
   * The delegate manager merges the roots changes made inside the runnable, not this wrapper.
   */
  override fun mergeRootsChangesDuring(runnable: Runnable) {
    delegate().mergeRootsChangesDuring(runnable)
  }

  override fun clearScopesCachesForModules() {
    delegate().clearScopesCachesForModules()
  }
}
