// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.LibraryId: the id of a library.
package com.intellij.platform.workspace.jps.entities

data class LibraryId(val name: String)
