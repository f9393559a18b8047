// Stand-in for the IntelliJ Platform's com.intellij.util.xml.DomElement: a part of the XML DOM model API.
package com.intellij.util.xml;

public interface DomElement {
}
