// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.InternalEnvironmentName: only the members this project calls or overrides.
package com.intellij.platform.workspace.storage

interface InternalEnvironmentName {
  val name: String
}
