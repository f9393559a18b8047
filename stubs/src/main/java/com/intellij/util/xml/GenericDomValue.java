// Stand-in for the IntelliJ Platform's com.intellij.util.xml.GenericDomValue: a DOM element with a value.
package com.intellij.util.xml;

public interface GenericDomValue<T> extends DomElement {
}
