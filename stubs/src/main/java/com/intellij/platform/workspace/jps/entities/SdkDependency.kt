// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkDependency: a dependency on an SDK.
package com.intellij.platform.workspace.jps.entities

data class SdkDependency(val sdk: SdkId) : ModuleDependencyItem
