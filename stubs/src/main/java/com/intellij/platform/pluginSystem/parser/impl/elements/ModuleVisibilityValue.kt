// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.elements.ModuleVisibilityValue.
package com.intellij.platform.pluginSystem.parser.impl.elements

enum class ModuleVisibilityValue { PRIVATE, INTERNAL, PUBLIC }
