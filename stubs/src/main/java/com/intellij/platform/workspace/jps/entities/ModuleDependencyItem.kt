// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ModuleDependencyItem: a dependency of a module.
package com.intellij.platform.workspace.jps.entities

interface ModuleDependencyItem
