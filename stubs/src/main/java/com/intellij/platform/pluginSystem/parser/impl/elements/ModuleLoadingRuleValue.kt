// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.elements.ModuleLoadingRuleValue.
package com.intellij.platform.pluginSystem.parser.impl.elements

enum class ModuleLoadingRuleValue { REQUIRED, EMBEDDED, OPTIONAL, ON_DEMAND }
