/*
 * Predicate object matching only values that are WorkspaceImporterEntry instances.
 */
package com.intellij.ls.server.requests.core

import com.jetbrains.ls.api.features.WorkspaceImporterEntry

object IsWorkspaceImporterEntry : (Any?) -> Boolean {
    override fun invoke(it: Any?) = it is WorkspaceImporterEntry
}
