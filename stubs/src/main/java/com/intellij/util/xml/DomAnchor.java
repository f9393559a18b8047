// Stand-in for the IntelliJ Platform's com.intellij.util.xml.DomAnchor: a stable reference to a DOM element.
package com.intellij.util.xml;

public interface DomAnchor<T extends DomElement> {
}
