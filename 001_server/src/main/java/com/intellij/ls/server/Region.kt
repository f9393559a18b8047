package com.intellij.ls.server

/** The user's region, which picks the statistics region code. */
enum class Region { NOT_SET, CHINA, OTHER }
