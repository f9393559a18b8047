// Stand-in for the IntelliJ Platform's com.intellij.openapi.extensions.impl.ExtensionDescriptor (plugin XML extension).
package com.intellij.ide.plugins

class ExtensionDescriptor(val extensionPointName: String, val implementation: String?, val attributes: Map<String, String>)
