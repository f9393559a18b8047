// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.url.VirtualFileUrlManager: makes virtual file urls.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrlManager {
  fun getOrCreateFromUrl(uri: String): VirtualFileUrl
}
