// Stand-in for the IntelliJ Platform's com.intellij.util.xml.XmlFileHeader: a part of the XML DOM model API.
package com.intellij.util.xml;

public interface XmlFileHeader {
}
