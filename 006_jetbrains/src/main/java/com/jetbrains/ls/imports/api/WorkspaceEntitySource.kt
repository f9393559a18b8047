/*
 * An entity source that wraps a virtual file URL, so equal URLs give equal sources.
 */
package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

data class WorkspaceEntitySource(
    override val virtualFileUrl: VirtualFileUrl
) : EntitySource
