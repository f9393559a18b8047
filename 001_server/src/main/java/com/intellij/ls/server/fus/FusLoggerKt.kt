/*
 * Holds the field names, event ids and allow-lists that FusLogger uses to keep logged values
 * within a fixed set.
 */
@file:JvmName("FusLoggerKt")

package com.intellij.ls.server.fus

internal const val CLIENT_NAME_FIELD = "client_name"
internal const val BUILD_TOOL_FIELD = "build_tool"
/**
 * Fallback for unrecognised clients and build tools; it is also listed in both allow-lists, so a
 * reported "other" passes through unchanged.
 */
internal const val OTHER = "other"
internal const val SERVER_CREATED_EVENT_ID = "server.created"
internal const val BUILD_TOOL_USED_EVENT_ID = "build.tool.used"

// maps client names reported by the LSP client to the logged values
internal val clientNames = mapOf(
  "other" to "other",
  "Visual Studio Code" to "vscode",
  "Zed" to "zed",
  "Android Studio" to "androidstudio",
  "AppCode" to "appcode",
  "CLion" to "clion",
  "DataGrip" to "datagrip",
  "GoLand" to "goland",
  "IntelliJ IDEA" to "idea",
  "JetBrains Client" to "jbclient",
  "JetBrains Rider" to "rider",
  "MPS" to "mps",
  "PhpStorm" to "phpstorm",
  "PyCharm" to "pycharm",
  "ReSharperExternalServices" to "resharper",
  "RubyMine" to "rubymine",
  "RustRover" to "rustrover",
  "WebStorm" to "webstorm",
)

/**
 * Importer ids are logged as they are only when listed here: "gradle" stays "gradle", and any
 * other id becomes OTHER.
 */
internal val knownBuildTools = listOf(
  "bazel",
  "gomodules",
  "gradle",
  "jps",
  "json",
  "maven",
  "other",
)
