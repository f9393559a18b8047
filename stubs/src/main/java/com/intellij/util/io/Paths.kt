// Stand-in for the IntelliJ Platform's com.intellij.util.io Path.createParentDirectories extension.
@file:JvmName("PathsKt")
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

fun Path.createParentDirectories(): Path {
  parent?.let { Files.createDirectories(it) }
  return this
}
