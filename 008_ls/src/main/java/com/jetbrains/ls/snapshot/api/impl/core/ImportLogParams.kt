/*
 * Serializable parameters for an import log message, with an optional tool and both outcome flags
 * defaulting to false.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.lsp.protocol.MessageType

import kotlinx.serialization.Serializable

@Serializable
data class ImportLogParams(
  val type: MessageType,
  val message: String,
  val tool: String? = null,
  val failed: Boolean = false,
  val succeeded: Boolean = false
)
