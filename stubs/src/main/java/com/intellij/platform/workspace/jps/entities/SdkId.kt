// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkId: the id of an SDK.
package com.intellij.platform.workspace.jps.entities

data class SdkId(val name: String, val type: String)
