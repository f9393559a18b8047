// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.url.VirtualFileUrlManagerImpl: interns virtual file urls.
package com.intellij.platform.workspace.storage.impl.url

import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import java.util.concurrent.ConcurrentHashMap

class VirtualFileUrlManagerImpl : VirtualFileUrlManager {
  private val urls = ConcurrentHashMap<String, VirtualFileUrl>()

  override fun getOrCreateFromUrl(uri: String): VirtualFileUrl = urls.computeIfAbsent(uri) { UrlImpl(it) }

  private inner class UrlImpl(override val url: String) : VirtualFileUrl {
    override val parent: VirtualFileUrl?
      get() {
        val end = url.trimEnd('/').lastIndexOf('/')
        return if (end < 0 || url.lastIndexOf("://") + 2 >= end) null else getOrCreateFromUrl(url.substring(0, end))
      }

    override fun toString(): String = url
  }
}
