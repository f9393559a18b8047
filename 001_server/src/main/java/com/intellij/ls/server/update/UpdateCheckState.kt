package com.intellij.ls.server.update

import kotlinx.serialization.Serializable

/**
 * Persisted record of the last update check: when it ran ([lastCheckedMillis],
 * epoch millis) and which builds have already been notified ([notifiedBuilds]).
 */
@Serializable
data class UpdateCheckState(
  val lastCheckedMillis: Long = 0,
  val notifiedBuilds: Set<String> = emptySet(),
)
