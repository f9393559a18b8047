// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SourceRootTypeId: the kind of a source root.
package com.intellij.platform.workspace.jps.entities

data class SourceRootTypeId(val name: String)
