// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.elements.ContentModuleElement: a <module> of <content>.
package com.intellij.platform.pluginSystem.parser.impl.elements

class ContentModuleElement(
  val name: String,
  val namespace: String?,
  val loadingRule: ModuleLoadingRuleValue,
  val configFile: String?,
  val visibility: ModuleVisibilityValue?,
)
