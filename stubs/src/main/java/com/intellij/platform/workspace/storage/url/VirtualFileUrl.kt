// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.url.VirtualFileUrl: a url of a file in the workspace model.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrl {
  val url: String

  val parent: VirtualFileUrl?
}
