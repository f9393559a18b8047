// Stand-in for the IntelliJ Platform's com.intellij.platform.diagnostic.telemetry.Scope: the name of a telemetry scope.
package com.intellij.platform.diagnostic.telemetry

data class Scope(val name: String, val parent: Scope? = null)
