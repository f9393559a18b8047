// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.url.UrlRelativizer: turns urls into paths relative to base paths.
package com.intellij.platform.workspace.storage.url

interface UrlRelativizer
