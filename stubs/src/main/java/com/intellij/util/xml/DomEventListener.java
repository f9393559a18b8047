// Stand-in for the IntelliJ Platform's com.intellij.util.xml.DomEventListener: a part of the XML DOM model API.
package com.intellij.util.xml;

public interface DomEventListener {
}
