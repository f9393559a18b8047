// Stand-in for the IntelliJ Platform's com.intellij.util.xml.dom.XmlInterner: interns XML names and values.
package com.intellij.util.xml.dom

interface XmlInterner {
  fun name(value: String): String
  fun value(name: String, value: String): String
}
