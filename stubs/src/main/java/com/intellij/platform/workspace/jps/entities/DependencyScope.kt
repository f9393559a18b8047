// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.DependencyScope: the scope of a module dependency.
package com.intellij.platform.workspace.jps.entities

enum class DependencyScope { COMPILE, TEST, RUNTIME, PROVIDED }
