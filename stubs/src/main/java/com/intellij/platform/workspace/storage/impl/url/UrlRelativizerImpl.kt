// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.url.UrlRelativizerImpl: keeps the base paths it is given.
package com.intellij.platform.workspace.storage.impl.url

import com.intellij.platform.workspace.storage.url.UrlRelativizer

class UrlRelativizerImpl : UrlRelativizer {
  private val basePaths = mutableListOf<Pair<String, String>>()

  fun addBasePathWithProtocols(identifier: String, url: String) {
    basePaths += identifier to url
  }
}
