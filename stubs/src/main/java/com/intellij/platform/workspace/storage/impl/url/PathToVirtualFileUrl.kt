// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.url.PathToVirtualFileUrl: the workspace url of a path.
package com.intellij.platform.workspace.storage.impl.url

import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString

fun Path.toVirtualFileUrl(virtualFileUrlManager: VirtualFileUrlManager): VirtualFileUrl =
  virtualFileUrlManager.getOrCreateFromUrl("file://" + toAbsolutePath().normalize().invariantSeparatorsPathString)
