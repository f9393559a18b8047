// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.GeneratedCodeImplVersion: the implementation version of the generated entity code.
package com.intellij.platform.workspace.storage

annotation class GeneratedCodeImplVersion(val version: Int)
