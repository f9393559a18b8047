// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.ModuleLoadingRule: how a content module is loaded.
package com.intellij.ide.plugins

import com.intellij.platform.pluginSystem.parser.impl.elements.ModuleLoadingRuleValue

enum class ModuleLoadingRule { REQUIRED, EMBEDDED, OPTIONAL, ON_DEMAND }

fun ModuleLoadingRule.asParserElement(): ModuleLoadingRuleValue = ModuleLoadingRuleValue.valueOf(name)

fun ModuleLoadingRuleValue.asRule(): ModuleLoadingRule = ModuleLoadingRule.valueOf(name)
