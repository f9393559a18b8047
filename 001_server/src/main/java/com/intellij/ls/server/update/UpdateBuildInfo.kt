/*
 * Describes one offered build: a parsed BuildNumber, its version text, optional message and links,
 * and an optional TargetBuildRange.
 */
package com.intellij.ls.server.update

import com.intellij.openapi.util.BuildNumber

data class UpdateBuildInfo(
  val number: BuildNumber,
  val version: String,
  val message: String?,
  val blogPostUrl: String?,
  val downloadUrl: String?,
  val target: TargetBuildRange?
)
