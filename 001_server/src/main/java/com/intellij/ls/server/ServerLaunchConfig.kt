package com.intellij.ls.server

import java.nio.file.Path

/** The settings the server process was started with; reported to the client after `initialize`. */
data class ServerLaunchConfig(
  val protocol: ProtocolConfig,
  val systemDir: Path,
  val logDir: Path,
  val dataSharingLevel: DataSharingLevel,
  val region: Region,
)
