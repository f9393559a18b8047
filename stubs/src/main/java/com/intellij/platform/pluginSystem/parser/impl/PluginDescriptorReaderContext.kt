// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.PluginDescriptorReaderContext.
package com.intellij.platform.pluginSystem.parser.impl

import com.intellij.util.xml.dom.XmlInterner

interface PluginDescriptorReaderContext {
  val interner: XmlInterner
  val isMissingIncludeIgnored: Boolean
}
