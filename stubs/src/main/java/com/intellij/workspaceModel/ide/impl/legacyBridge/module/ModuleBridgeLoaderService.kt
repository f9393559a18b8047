// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.module.ModuleBridgeLoaderService: loads the module bridges of a project.
package com.intellij.workspaceModel.ide.impl.legacyBridge.module

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class ModuleBridgeLoaderService {
  /**
   * Loads no modules here, unlike the platform service.
   */
  suspend fun loadForProject(project: Project) {
  }
}
