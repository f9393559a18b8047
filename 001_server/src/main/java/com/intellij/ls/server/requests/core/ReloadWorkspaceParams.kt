/*
 * Serializable request parameters that keep initializationOptions as raw JSON, defaulting to null
 * when absent.
 */
package com.intellij.ls.server.requests.core

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ReloadWorkspaceParams(
  val initializationOptions: JsonElement? = null,
)
