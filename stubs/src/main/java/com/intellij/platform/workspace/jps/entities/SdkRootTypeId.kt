// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkRootTypeId: the kind of an SDK root.
package com.intellij.platform.workspace.jps.entities

data class SdkRootTypeId(val name: String) {
  companion object {
    val CLASSES = SdkRootTypeId("classPath")
    val SOURCES = SdkRootTypeId("sourcePath")
  }
}
