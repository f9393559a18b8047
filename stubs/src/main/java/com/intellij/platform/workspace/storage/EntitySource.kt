// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.EntitySource: where an entity comes from.
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface EntitySource {
  val virtualFileUrl: VirtualFileUrl?
    get() = null
}
