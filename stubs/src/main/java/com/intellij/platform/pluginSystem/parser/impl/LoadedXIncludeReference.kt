// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.LoadedXIncludeReference: the bytes of an included XML.
package com.intellij.platform.pluginSystem.parser.impl

class LoadedXIncludeReference(val inputStream: ByteArray, val diagnosticReferenceLocation: String?)
