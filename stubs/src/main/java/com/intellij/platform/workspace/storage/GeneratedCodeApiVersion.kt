// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.GeneratedCodeApiVersion: the version of the generated entity code.
package com.intellij.platform.workspace.storage

annotation class GeneratedCodeApiVersion(val version: Int)
