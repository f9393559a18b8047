// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.serialization.impl VirtualFileUrl.toPath extension: the local path of a url.
@file:JvmName("VirtualFileUrlPathsKt")
package com.intellij.platform.workspace.jps.serialization.impl

import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import java.nio.file.Path

fun VirtualFileUrl.toPath(): Path = Path.of(VfsUtilCore.urlToPath(url).substringBefore("!/"))
