/*
 * Pairs an UpdateBuildInfo with an UpdateChannelInfo as one value.
 */
package com.intellij.ls.server.update

data class UpdateCandidate(
  val build: UpdateBuildInfo,
  val channel: UpdateChannelInfo
)
