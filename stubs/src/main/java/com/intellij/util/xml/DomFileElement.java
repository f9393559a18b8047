// Stand-in for the IntelliJ Platform's com.intellij.util.xml.DomFileElement: the DOM root of an XML file.
package com.intellij.util.xml;

public interface DomFileElement<T extends DomElement> extends DomElement {
}
