/*
 * Serializable update notice carrying build, version and channel strings; the download URL,
 * message and blog post URL default to null when omitted.
 */
package com.intellij.ls.server.update

import kotlinx.serialization.Serializable

@Serializable
data class UpdateAvailableParams(
  val currentBuild: String,
  val newBuild: String,
  val newVersion: String,
  val channelId: String,
  val downloadUrl: String? = null,
  val message: String? = null,
  val blogPostUrl: String? = null
)
