// Stand-in for the IntelliJ Platform's com.intellij.util.xml.ConverterManager: a part of the XML DOM model API.
package com.intellij.util.xml;

public interface ConverterManager {
}
