/*
 * Holds one configured project's settings as a serializable record; only type and path are
 * required, and the other fields default to null when absent.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.lsp.protocol.URI
import java.nio.file.Path
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three fields are read and written under hyphenated key names, and javaHome is converted through
 * PathSerializer.
 */
@Serializable
data class ConfiguredProject(
    val type: String,
    val path: URI,
    val env: Map<String, String>? = null,
    @SerialName("system-properties") val systemProperties: Map<String, String>? = null,
    @SerialName("java-home") @Serializable(PathSerializer::class) val javaHome: Path? = null,
    @SerialName("project-path") val projectPath: String? = null,
)
