// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.CachedTestLog: a cached test log.
package org.jetbrains.bsp.protocol

class CachedTestLog
