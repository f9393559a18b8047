// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkRoot: a root of an SDK.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.url.VirtualFileUrl

data class SdkRoot(val url: VirtualFileUrl, val type: SdkRootTypeId)
