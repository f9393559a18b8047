// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.XIncludeLoader: loads xi:include targets.
package com.intellij.platform.pluginSystem.parser.impl

fun interface XIncludeLoader {
  fun loadXIncludeReference(path: String): LoadedXIncludeReference?
}
