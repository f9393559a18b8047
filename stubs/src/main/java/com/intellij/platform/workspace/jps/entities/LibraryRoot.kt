// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.LibraryRoot: a root of a library.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.url.VirtualFileUrl

data class LibraryRoot(val url: VirtualFileUrl, val type: LibraryRootTypeId)
