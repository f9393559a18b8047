package com.intellij.ls.server

/** How much usage data and error reports the server shares; TEST records statistics but sends nothing. */
enum class DataSharingLevel { NONE, TEST, ANONYMOUS, FULL }
