// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.LibraryRootTypeId: the kind of a library root.
package com.intellij.platform.workspace.jps.entities

data class LibraryRootTypeId(val name: String) {
  companion object {
    val COMPILED = LibraryRootTypeId("CLASSES")
    val SOURCES = LibraryRootTypeId("SOURCES")
  }
}
