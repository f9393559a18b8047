/*
 * Immutable value holding an update channel's id, status, optional URL and its builds.
 */
package com.intellij.ls.server.update

data class UpdateChannelInfo(
  val id: String,
  val status: ChannelStatus,
  val url: String?,

  val builds: List<UpdateBuildInfo>,
)
