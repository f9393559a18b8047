// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.url.VirtualFileUrlManagerImpl: interns virtual file urls.
package com.intellij.platform.workspace.storage.impl.url

import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import java.util.concurrent.ConcurrentHashMap

class VirtualFileUrlManagerImpl : VirtualFileUrlManager {
  private val urls = ConcurrentHashMap<String, VirtualFileUrl>()

  override fun getOrCreateFromUrl(uri: String): VirtualFileUrl =
    urls.computeIfAbsent(uri) { object : VirtualFileUrl { override val url: String = it } }
}
